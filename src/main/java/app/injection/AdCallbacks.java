package app.injection;

/** Callbacks of the ad pacing service. */
public final class AdCallbacks {
    private AdCallbacks() {
    }

    /** Told when a scheduled ad has been closed after its showing time. */
    public interface PlaqueAgent {
        void onFinished(int placementId);
    }
}
