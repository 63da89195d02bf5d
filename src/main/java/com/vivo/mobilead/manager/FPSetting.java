package com.vivo.mobilead.manager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's settings: the values the ad server's strategy gives (read by name, with the
 * caller's default where the strategy gave none), the channel, the ids the device gave and the
 * device id the SDK makes up where the device gives none.
 */
public class FPSetting {
    private static final FPSetting INSTANCE = new FPSetting();
    private final Map<String, Integer> ints = new ConcurrentHashMap<>();
    private String generatedImei;

    public static FPSetting getInstance() {
        return INSTANCE;
    }

    public int getInt(String key, int defaultValue) {
        Integer value = key == null ? null : ints.get(key);
        return value == null ? defaultValue : value;
    }

    /** Which of the SDK's link reports are switched off, one bit each (none by default). */
    public int getReqCtl() {
        return 0;
    }

    public String getChannel() {
        return "";
    }

    /** A device id made once for this process where the device gives none. */
    public synchronized String getGenerateIMEI() {
        if (generatedImei == null) {
            generatedImei = UUID.randomUUID().toString().replace("-", "").substring(0, 15);
        }
        return generatedImei;
    }

    public String getOaid() {
        return "";
    }

    public String getVaid() {
        return "";
    }

    /** Whether videos are cached through the video proxy before they play. */
    public boolean getVideoOptFlag() {
        return true;
    }

    /** The shortest time, in seconds, between two float icon ads. */
    public int getIconShowInterval() {
        return 0;
    }

    public int getBannerRefreshSeconds() {
        return 30;
    }
}
