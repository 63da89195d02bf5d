package app.device.info;

import org.greenrobot.eventbus.EventBus;

import app.activity.StatusResult;
import app.net.model.LabeledCount;

/** The channel's sign-in results (0 signed in, 1 cancelled or signed out, 2 no sign-in) for the engine. */
public final class ResultDispatcher {
    private static final ResultDispatcher INSTANCE = new ResultDispatcher();
    private LabeledCount last;

    public static ResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void onSignal(LabeledCount signal) {
        last = signal;
    }

    /** The last sign-in result; null before any. */
    public LabeledCount getLast() {
        return last;
    }

    public void dispatchResult(LabeledCount signal) {
        EventBus.getDefault().post(new StatusResult(0, signal.count == 0));
    }
}
