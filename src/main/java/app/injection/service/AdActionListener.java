package app.injection.service;

import org.json.JSONObject;

/** The ad pacing service (SettingsServiceImpl) that AdController asks before it requests an ad. */
public interface AdActionListener {
    /** Whether the position is one the pacing rules know. */
    boolean isAllowedFor(String position);

    /** The pacing data of the position for the request; null when there is none. */
    JSONObject loadJson(String position, boolean known);

    /** Whether the pacing rules let the ad show now. */
    boolean shouldShow(boolean known, String position, String key);
}
