package com.vivo.mobilead.util;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.parser.ParserField;

import java.util.HashMap;

/**
 * Which ad networks serve a position, from the ad server's strategy. The strategy names no other
 * network here (its keys are hidden and the app starts no other network's SDK), so each position
 * is served by the SDK's own network alone.
 */
public class PositionHelper {
    /** How long, in milliseconds, the union wraps wait for the networks' answers. */
    private static final long DEFAULT_TIMEOUT = 5000L;

    public static HashMap<Integer, PositionUnit> getPositionUnits(String posId) {
        HashMap<Integer, PositionUnit> units = new HashMap<>();
        if (posId != null && !posId.isEmpty()) {
            units.put(ParserField.MediaSource.VIVO, new PositionUnit(posId, 1, 1f, ParserField.MediaSource.VIVO));
        }
        return units;
    }

    public static Long getTimeout(int adType) {
        return DEFAULT_TIMEOUT;
    }

    /** The test messages shown per network in the SDK's test mode (none: no test mode). */
    public static HashMap<Integer, String> getToast() {
        return new HashMap<>();
    }
}
