package app.sdk.core;

import java.util.HashMap;

import analytics.report.SdkCore;
import app.report.uploader.MessageListener;
import app.scheduling.StatsReporter;

/**
 * The app's stats engine as the analytics part sees it (app.analytics.LifecycleTracker): starts
 * StatsReporter, hands it each event, and tells the message listener each event's name.
 */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    private MessageListener messageListener;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        StatsReporter.getInstance().initApplication(SdkCore.getSdk().getApplication());
        StatsReporter.getInstance().init(SdkCore.getSdk().getContext());
    }

    public void reportEvent(String eventId, HashMap<String, String> data) {
        StatsReporter.getInstance().reportStringMap(eventId, data);
        if (messageListener != null) {
            messageListener.onMessage(eventId);
        }
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }
}
