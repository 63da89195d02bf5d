// Stand-in for the ad network SDK (com.qq.e, an outside service not on this host): its version.
package com.qq.e.comm.managers.status;

public final class SDKStatus {
    private SDKStatus() {
    }

    public static String getSDKVersion() {
        return "";
    }
}
