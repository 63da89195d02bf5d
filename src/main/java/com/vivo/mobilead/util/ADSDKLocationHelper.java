/*
 * Caches the device's last known location in one shared instance and formats it as longitude, then
 * a decoded separator, then latitude. init must run before getLocationInfo gives real values. It
 * needs at least one of two permissions, asks the location system service for enabled providers,
 * and stores the last known fix from the first provider it matches. Until a fix is stored, both
 * coordinates read as 0.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import app.crypto.StringDecoder;

public class ADSDKLocationHelper {

    private static final String TAG = null;

    public static ADSDKLocationHelper getInstance() {
        return ADSDKLocationHelperVivoAdManager.INSTANCE;
    }

    /**
     * Holder class: the JVM initializes INSTANCE only when getInstance first touches this class,
     * so the singleton is created lazily and only once.
     */
    public static class ADSDKLocationHelperVivoAdManager {
        private final static ADSDKLocationHelper INSTANCE = new ADSDKLocationHelper();

        private ADSDKLocationHelperVivoAdManager() {
        }
    }

    /**
     * Stays null until init finds a matching provider, and may still be null afterwards because
     * getLastKnownLocation can return null.
     */
    private Location mLocation;

    private ADSDKLocationHelper() {
    }

    public void init(Context context){

        try {
            // Returns early only when both permissions are denied; either one granted is enough to
            // continue.
            if (context != null
                    && context.checkSelfPermission(StringDecoder.decrypt(new byte[]{}, 125)) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(StringDecoder.decrypt2(new byte[]{}, 87)) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            LocationManager locationManager = (LocationManager) context.getSystemService(StringDecoder.decrypt(new byte[]{}, 159));
            if (locationManager == null) {
                return;
            }
            // Passing true lists only enabled providers, so a disabled provider is never queried.
            List<String> providers = locationManager.getProviders(true);
            if (providers == null || providers.isEmpty()) {
                return;
            }
            // The first branch wins when both providers are listed; if neither is listed,
            // mLocation keeps whatever value it had before.
            if (providers.contains(StringDecoder.decrypt(new byte[]{}, 3))) {
                mLocation = locationManager.getLastKnownLocation(StringDecoder.decrypt(new byte[]{}, 90));
            } else if (providers.contains(StringDecoder.decrypt(new byte[]{}, 35))) {
                mLocation = locationManager.getLastKnownLocation(StringDecoder.decrypt2(new byte[]{}, 225));
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException from the location service, is only logged
            // as a warning, so mLocation keeps its previous value.
            VOpenLog.w(StringDecoder.decrypt2(new byte[]{}, 250), "" + e.getMessage());
        }
    }

    private double getLatitude() {
        double latitude = 0;
        if (mLocation != null) {
            latitude = mLocation.getLatitude();
        }
        return latitude;
    }

    private double getLongitude() {
        double longitude = 0;
        if (mLocation != null) {
            longitude = mLocation.getLongitude();
        }
        return longitude;
    }

    public String getLocationInfo() {
        // With no stored location, double concatenation yields "0.0", the separator, then "0.0".
        return getLongitude() + StringDecoder.decrypt2(new byte[]{}, 227) + getLatitude();
    }

}
