/*
 * Carries the game's start options and copies them into and out of a string map. appendToMap
 * always writes appType, passPrivacy and selfCheck, and writes processName only when it is set;
 * fromMap parses them back. The InitCallback is not put in the map, so it lives only on the object
 * where it was set.
 */
package com.vivo.unionsdk.open;

import java.util.Map;

/** The game's start options; handed to the client as a string map (appendToMap / fromMap). */
public class VivoConfigInfo {
    private static final String KEY_APP_TYPE = "appType";
    private static final String KEY_PROCESS_NAME = "processName";
    private static final String KEY_PASS_PRIVACY = "passPrivacy";
    private static final String KEY_SELF_CHECK = "selfCheck";

    /** -1: not set; the client takes 1 (a game) then. */
    private int appType = -1;
    private String processName;
    private boolean passPrivacy;
    private boolean selfCheck;
    private InitCallback initCallback;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getProcessName() {
        return processName;
    }

    public boolean isPassPrivacy() {
        return passPrivacy;
    }

    public boolean isSelfCheck() {
        return selfCheck;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public void appendToMap(Map<String, String> map) {
        // Example: the defaults give appType -1, passPrivacy false and selfCheck false, with no
        // processName key.
        map.put(KEY_APP_TYPE, String.valueOf(appType));
        if (processName != null) {
            map.put(KEY_PROCESS_NAME, processName);
        }
        map.put(KEY_PASS_PRIVACY, String.valueOf(passPrivacy));
        map.put(KEY_SELF_CHECK, String.valueOf(selfCheck));
    }

    public void fromMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        String type = map.get(KEY_APP_TYPE);
        if (type != null) {
            try {
                // A missing appType key keeps the current value; a value that is not a number
                // resets it to -1.
                appType = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                appType = -1;
            }
        }
        // processName, passPrivacy and selfCheck are always overwritten: an absent key yields null
        // or false.
        processName = map.get(KEY_PROCESS_NAME);
        passPrivacy = Boolean.parseBoolean(map.get(KEY_PASS_PRIVACY));
        selfCheck = Boolean.parseBoolean(map.get(KEY_SELF_CHECK));
    }
}
