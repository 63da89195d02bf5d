// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk, an outside service not on this host): a loaded native ad (the stand-in loads none).
package com.bytedance.sdk.openadsdk;

public interface TTNativeAd {
    int getImageMode();
}
