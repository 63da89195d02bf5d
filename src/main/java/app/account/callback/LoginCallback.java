/*
 * Declares a two-outcome callback, with one method for success and one for failure.
 */
package app.account.callback;

public interface LoginCallback {
    void onSuccess();

    void onFailure();
}
