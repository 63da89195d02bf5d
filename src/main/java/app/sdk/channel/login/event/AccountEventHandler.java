package app.sdk.channel.login.event;

/** The user's answer to the sign-in tip: sign in again, or leave. */
public interface AccountEventHandler {
    void onSuccess();

    void onFailure();
}
