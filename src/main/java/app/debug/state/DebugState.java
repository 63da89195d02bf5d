package app.debug.state;

/** The debug panel's state for this process: whether its unlock code was given. */
public final class DebugState {
    public static boolean unlocked;

    private DebugState() {
    }
}
