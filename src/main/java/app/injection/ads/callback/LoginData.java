package app.injection.ads.callback;

/** What a sign-in gives: the account's data. */
public interface LoginData {
}
