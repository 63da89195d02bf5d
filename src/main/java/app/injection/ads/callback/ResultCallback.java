package app.injection.ads.callback;

/** Gets the account id once it is known ("" when nobody signed in). */
public interface ResultCallback {
    void onResult(String accountId);
}
