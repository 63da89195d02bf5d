package com.device;

import analytics.report.SdkCore;
import app.device.probe.RootChecker2;

/** Facts about the device the app runs on. */
public final class DeviceInfoHelper {
    private DeviceInfoHelper() {
    }

    /** 1 when the device is safe to show ads on, 0 when it is rooted or debuggable. */
    public static int checkSafeState() {
        return RootChecker2.INSTANCE.checkRoot(SdkCore.getSdk().getContext()) ? 0 : 1;
    }
}
