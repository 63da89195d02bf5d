package com.adbridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the native ad core (a JNI class, kept by name in KeptClasses; its native library
 * and the ad server whose position config it follows are not here). It does the core's work with
 * what it is told: the positions and their ads (addPosition, from the ad config AdManager loads),
 * which of those ads are loaded (setLoaded, from AdManager), and what was asked for, shown and clicked
 * (markRequested, reportOpenResult, reportClick). An ad is offered once loaded, and again only
 * after it is loaded anew; a request holds the position until its open result comes. Keys and
 * codes come back as given (nothing is decoded).
 */
public final class AdUtils {
    /** AdOpenType.PRIMARY.ordinal(): the ad opened. */
    private static final int OPENED = 0;

    /** The ad ids (AdManager's) of each position, in config order. */
    private static final Map<String, List<String>> positions = new LinkedHashMap<>();
    /** The platform code (AdItem.getAdId) of each ad id. */
    private static final Map<String, String> codes = new HashMap<>();
    private static final Set<String> loaded = new HashSet<>();
    /** The positions asked for whose open result has not come yet. */
    private static final Set<String> requested = new HashSet<>();

    private AdUtils() {
    }

    /** Forgets what was loaded and asked for (a new start); the positions stay. */
    public static synchronized void initialize() {
        loaded.clear();
        requested.clear();
    }

    /** A request was answered: the position may be asked for again. */
    public static synchronized void refresh() {
        requested.clear();
    }

    /** Adds an ad of the ad config (its id and platform code) to its position. */
    public static synchronized void addPosition(String position, String id, String code) {
        List<String> ids = positions.get(position);
        if (ids == null) {
            ids = new ArrayList<>();
            positions.put(position, ids);
        }
        if (!ids.contains(id)) {
            ids.add(id);
        }
        codes.put(id, code);
    }

    /** AdManager tells whether an ad is loaded (ready to open). */
    public static synchronized void setLoaded(String id, boolean isLoaded) {
        if (isLoaded) {
            loaded.add(id);
        } else {
            loaded.remove(id);
        }
    }

    public static synchronized void markRequested(String position) {
        requested.add(position);
    }

    /** An ad of the position is loaded and no request of it is waiting for its result. */
    public static synchronized boolean canShow(String position) {
        return !requested.contains(position) && firstLoaded(position) != null;
    }

    /** The position is in the ad config. */
    public static synchronized boolean hasAd(String position) {
        return positions.containsKey(position);
    }

    public static boolean isResumeEnabled() {
        return false;
    }

    public static void handleReservedRequest() {
    }

    public static String toCacheKey(String position) {
        return position;
    }

    /** Whether the position is known and the request has pacing data (an empty payload is none). */
    public static synchronized boolean checkPayload(String position, String payload) {
        return positions.containsKey(position) && payload != null && !payload.isEmpty();
    }

    /** The ids of the ads to open for the request; "" for none. The payload names its position among its values. */
    public static synchronized String requestWithPayload(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String value = json.optString(keys.next());
                if (positions.containsKey(value)) {
                    return take(value);
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return "";
    }

    public static synchronized String requestWithParams(String position, int slot, int extra, int width, int height, int flag) {
        return take(position);
    }

    /** The first loaded ad of the position, marked as asked for; "" when none may be shown. */
    private static String take(String position) {
        if (!canShow(position)) {
            return "";
        }
        requested.add(position);
        return firstLoaded(position);
    }

    private static String firstLoaded(String position) {
        List<String> ids = positions.get(position);
        if (ids != null) {
            for (String id : ids) {
                if (loaded.contains(id)) {
                    return id;
                }
            }
        }
        return null;
    }

    /** The open result of an ad (by its platform code): an opened ad is used up until it loads again; its position is free again either way. */
    public static synchronized void reportOpenResult(String code, int result) {
        for (Map.Entry<String, List<String>> entry : positions.entrySet()) {
            for (String id : entry.getValue()) {
                if (code.equals(codes.get(id))) {
                    requested.remove(entry.getKey());
                    if (result == OPENED) {
                        loaded.remove(id);
                    }
                }
            }
        }
    }

    /** A clicked ad (by its platform code) is used up until it loads again. */
    public static synchronized void reportClick(String code) {
        for (Map.Entry<String, String> entry : codes.entrySet()) {
            if (code.equals(entry.getValue())) {
                loaded.remove(entry.getKey());
            }
        }
    }

    public static String decodeValue(String value) {
        return value;
    }
}
