package app.injection.ads.callback;

/** The sign-in answers of the game-services SDK, handed on by AccountManager. */
public interface LoginListener {
    void onVivoAccountLogin(String openId, String userName, String token);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int code);
}
