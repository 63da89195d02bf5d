// Stand-in for the ad network SDK (com.qq.e, an outside service not on this host): its manager; it has no buyer id or SDK info.
package com.qq.e.comm.managers;

public class GDTAdManager {
    public String getBuyerId() {
        return "";
    }

    public String getSDKInfo(String appId) {
        return "";
    }
}
