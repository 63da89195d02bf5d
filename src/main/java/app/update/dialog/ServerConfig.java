package app.update.dialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game server's update answer, {"code":"2","desc":"...","url":"/download/game.apk",
 * "update_type":0,"enabled":true}: code 0 no update, 1 a forced one, 2 an optional one; desc what
 * is new; url the new package (a path is on the game server); update_type how it is fetched (0 here,
 * 1 the phone's app store, 2 the browser); enabled whether it may be downloaded at once.
 */
public class ServerConfig {
    private final String json;
    private final String code;
    private final String desc;
    private final String url;
    private final int updateType;
    private final boolean enabled;
    private boolean forced;
    private boolean downloaded;

    public ServerConfig(String json, String serverUrl) throws JSONException {
        JSONObject answer = new JSONObject(json);
        String address = answer.optString("url");
        this.json = json;
        this.code = answer.optString("code", "0");
        this.desc = answer.optString("desc");
        this.url = address.startsWith("/") ? serverUrl + address : address;
        this.updateType = answer.optInt("update_type");
        this.enabled = answer.optBoolean("enabled", true);
    }

    /** The update's code as text ("0", "1" forced, "2" optional); a forced update of the game gives "1". */
    public String getUpdateCode() {
        return forced && !"0".equals(code) ? "1" : code;
    }

    public String getDescription() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public int getUpdateType() {
        return updateType;
    }

    public boolean isForced() {
        return "1".equals(getUpdateCode());
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    /** The key under which DownloadWorker keeps the downloaded file's path: the package's URL. */
    public String getDownloadKey() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public String toString() {
        return json;
    }
}
