// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk, an outside service not on this host): its constants.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    enum RitScenes {
        GAME_GIFT_BONUS
    }
}
