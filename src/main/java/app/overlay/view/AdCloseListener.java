/*
 * Callback interface with a single onClose method, meant to be invoked when an ad is closed.
 */
package app.overlay.view;

public interface AdCloseListener {
    void onClose();
}
