package app.state;

/** The current session of the stats engine: when it was last marked (ConfigStore.markTimestamp). */
public final class SessionState {
    private static final SessionState INSTANCE = new SessionState();

    public long durationMillis;

    public static SessionState getInstance() {
        return INSTANCE;
    }
}
