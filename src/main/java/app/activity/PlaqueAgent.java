package app.activity;

import java.util.HashMap;
import java.util.Map;

/** Holds the game's hide-ad flag and the parameters of the deeplink the game was opened with. */
public class PlaqueAgent {
    private static final PlaqueAgent INSTANCE = new PlaqueAgent();

    private int hideAdFlag;
    private final Map<String, String> deeplinkParams = new HashMap<>();

    public static PlaqueAgent getInstance() {
        return INSTANCE;
    }

    public int getHideAdFlag() {
        return hideAdFlag;
    }

    public void setHideAdFlag(int flag) {
        hideAdFlag = flag;
    }

    public Map<String, String> getDeeplinkParams() {
        return deeplinkParams;
    }

    public void setDeeplinkParams(Map<String, String> params) {
        deeplinkParams.clear();
        deeplinkParams.putAll(params);
    }
}
