package com.vivo.mobilead.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the KS ad network SDK's state for the KS wraps. Nothing here starts that SDK (it is an
 * outside service, a stand-in on this host), so it is never ready and gives no bidding token.
 */
public class KSAdManagerHolder {

    public static boolean isInit() {
        return false;
    }

    public static Map<String, String> getSdkToken(String posId) {
        return new HashMap<String, String>();
    }
}
