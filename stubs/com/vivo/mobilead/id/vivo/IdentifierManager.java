// Stand-in for the maker's system id provider that the ad SDK reads (id.vivo, not on this host): not supported, no ids.
package com.vivo.mobilead.id.vivo;

import android.content.Context;

public final class IdentifierManager {
    private IdentifierManager() {
    }

    public static boolean isSupported(Context context) {
        return false;
    }

    public static String getOAID(Context context) {
        return null;
    }

    public static String getVAID(Context context) {
        return null;
    }

    public static String getOAIDStatus(Context context) {
        return null;
    }
}
