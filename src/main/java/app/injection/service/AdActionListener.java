package app.injection.service;

import org.json.JSONObject;

import app.injection.AdCallbacks.PlaqueAgent;

/** The ad pacing service (SettingsServiceImpl) that AdController asks before it requests an ad. */
public interface AdActionListener {
    /** Reads the pacing switch and config. */
    void initialize();

    /** The pacing switch: whether scheduled ads may show at all. */
    boolean isEnabled();

    /** Whether the position is one the pacing rules know. */
    boolean isAllowedFor(String position);

    /** The pacing data of the position for the request; null when there is none. */
    JSONObject loadJson(String position, boolean known);

    /** Whether the pacing rules let the ad show now. */
    boolean shouldShow(boolean known, String position, String key);

    /** The most showings of the position (else of the ad type); -1 when none is set. */
    int resolveCode(String position, String adType);

    /** Counts a showing and closes the ad after the position's showing time, then tells the callback. */
    void logEvent(PlaqueAgent callback, int placementId, String position, String key);

    /** Counts a showing and closes the ad after the position's showing time. */
    void logMessage(int placementId, String position, String key);

    /** Reports an ad event to the analytics. */
    void reportStatus(int event, String msg);
}
