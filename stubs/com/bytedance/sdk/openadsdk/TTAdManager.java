// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk, an outside service not on this host): its manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);

    String getSDKVersion();
}
