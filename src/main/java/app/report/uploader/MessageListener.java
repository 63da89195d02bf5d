package app.report.uploader;

/** Receives the messages the key-behaviour reporter passes on (ReyunAnalytics tracks each one as an event). */
public interface MessageListener {
    void onMessage(String message);
}
