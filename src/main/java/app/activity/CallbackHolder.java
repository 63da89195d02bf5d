package app.activity;

import org.greenrobot.eventbus.EventBus;

/** Hands the survey page's answer to the game (StatusResult 27, questionnaireUnity). */
public class CallbackHolder {
    private static final CallbackHolder INSTANCE = new CallbackHolder();

    public static CallbackHolder getInstance() {
        return INSTANCE;
    }

    private volatile boolean submitted;

    /** Whether the last survey page was answered. */
    public boolean isSubmitted() {
        return submitted;
    }

    public void notifyResponse(boolean submitted) {
        this.submitted = submitted;
        EventBus.getDefault().post(new StatusResult(27, submitted));
    }
}
