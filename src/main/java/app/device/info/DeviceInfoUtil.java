package app.device.info;

/** Pay-side device state. */
public final class DeviceInfoUtil {
    private DeviceInfoUtil() {
    }

    /** Whether a paid order is consumed by the app itself (the game's consume switch). */
    public static boolean isChannelBlocked() {
        return PayManager.getInstance().getConsumeOrderSwitch();
    }
}
