package com.vivo.unionsdk;

import com.vivo.unionsdk.ui.SdkHostActivity;

/** Tells the SDK's own page activity from the game's activities. */
public class ActivityMatcher {
    public static boolean matches(String activityName) {
        return SdkHostActivity.class.getCanonicalName().equals(activityName);
    }
}
