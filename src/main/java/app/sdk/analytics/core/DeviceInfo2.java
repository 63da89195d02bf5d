/*
 * Fills one shared map with the device model, brand, Android release, app version, channel and
 * device token. The same map instance is returned on every call.
 */
package app.sdk.analytics.core;

import android.os.Build;

import com.device.DeviceInfoHelper;

import java.util.HashMap;

/** The device and app facts the stats engine reports. */
public final class DeviceInfo2 {
    private static final DeviceInfo2 INSTANCE = new DeviceInfo2();

    public final HashMap<String, Object> info = new HashMap<>();

    public static DeviceInfo2 getInstance() {
        return INSTANCE;
    }

    /**
     * Each call overwrites the six keys in place, so holders of the returned map see later
     * refreshes, and any other keys they added stay.
     */
    public HashMap<String, Object> loadDeviceInfo() {
        info.put("model", DeviceInfoHelper.getCachedDeviceName());
        info.put("brand", DeviceInfoHelper.getBrand());
        info.put("os", Build.VERSION.RELEASE);
        info.put("version", DeviceInfoHelper.getVersionName());
        info.put("channel", DeviceInfoHelper.getChannelId());
        info.put("token", DeviceInfoHelper.getDeviceToken());
        return info;
    }
}
