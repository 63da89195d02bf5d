/*
 * Picks a vendor-specific DeviceIdSource once, in the constructor, by testing the lowercased
 * Build.MANUFACTURER against a series of decoded name fragments. getDeviceId then asks that source
 * for an id with a 150 ms limit. The first matching branch wins, so the order of the checks
 * decides the reader when a name contains more than one fragment. With no Context, or no match,
 * the source stays null and getDeviceId returns an empty string. A separate static helper reads
 * int extras from a sticky broadcast through the application context held by ContextHolder.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.vivo.mobilead.antifraud.report.ContextHolder;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DeviceIdManager {
    /**
     * Passed to whichever source is built. It stays null with the no-argument constructor, which
     * also leaves source null.
     */
    private Context context;
    /**
     * Set only by the constructor. Null means there was no context or no manufacturer fragment
     * matched.
     */
    private DeviceIdSource source;
    /**
     * Limit in milliseconds handed to each timed read of the id.
     */
    private static final long timeoutMillis = 150;

    public DeviceIdManager() {}

    public DeviceIdManager(Context context) {
        this.context = context;
        // Picks the vendor-specific source by matching the manufacturer name.
        DeviceIdSource target;
        if (context != null) {
            // toLowerCase uses the default locale. Matching uses contains, so any manufacturer
            // name that includes a fragment as a substring selects that branch.
            String manu = Build.MANUFACTURER.toLowerCase();
            if (manu.contains(StringDecryptor.decrypt(new byte[] {}, 0))) {
                target = new BinderIdReader(context);
            } else if (manu.contains(StringDecryptor.decrypt(new byte[] {}, 252))) {
                target = new VendorIdSourceB(context);
            } else if (manu.contains(StringDecryptor.decrypt(new byte[] {}, 174))) {
                target = new VendorIdSourceC(context);
            } else if (manu.contains(StringDecoder.decode(new byte[] {}, 83))) {
                target = new CursorIdReader(context);
            } else if (manu.contains(StringDecoder.decode(new byte[] {}, 13))) {
                target = new BundleIdReader(context);
            } else if (manu.contains(StringDecoder.decode(new byte[] {}, 183))) {
                target = new VendorIdSourceF(context);
            } else if (manu.contains(StringDecryptor.decrypt(new byte[] {}, 2))) {
                target = new VendorIdSourceG(context);
            } else if (manu.contains(StringDecoder.decode(new byte[] {}, 96))) {
                target = new VendorIdSourceH(context);
            } else if (manu.contains(StringDecoder.decode(new byte[] {}, 176))) {
                target = new ContentProviderIdSource(context);
            } else if (manu.contains(StringDecoder.decode(new byte[] {}, 50))) {
                target = new ReflectionIdSource(context);
            } else if (manu.contains(StringDecoder.decode(new byte[] {}, 132))) {
                target = new ServiceIdSource(context);
            } else {
                target = null;
            }
        } else {
            target = null;
        }
        this.source = target;
    }

    /**
     * Runs the same kind of manufacturer test with its own decoded fragments and returns a new
     * source. It returns null when context is null or nothing matches.
     */
    private DeviceIdSource createSource() {
        if (context == null) { return null; }
        DeviceIdSource target;
        String manu = Build.MANUFACTURER.toLowerCase();
        if (manu.contains(StringDecoder.decode(new byte[] {}, 233))) {
            target = new BinderIdReader(context);
        } else if (manu.contains(StringDecoder.decode(new byte[] {}, 72))) {
            target = new VendorIdSourceB(context);
        } else if (manu.contains(StringDecryptor.decrypt(new byte[] {}, 12))) {
            target = new VendorIdSourceC(context);
        } else if (manu.contains(StringDecoder.decode(new byte[] {}, 221))) {
            target = new CursorIdReader(context);
        } else if (manu.contains(StringDecoder.decode(new byte[] {}, 31))) {
            target = new BundleIdReader(context);
        } else if (manu.contains(StringDecryptor.decrypt(new byte[] {}, 173))) {
            target = new VendorIdSourceF(context);
        } else if (manu.contains(StringDecryptor.decrypt(new byte[] {}, 44))) {
            target = new VendorIdSourceG(context);
        } else if (manu.contains(StringDecoder.decode(new byte[] {}, 192))) {
            target = new VendorIdSourceH(context);
        } else if (manu.contains(StringDecoder.decode(new byte[] {}, 100))) {
            target = new ContentProviderIdSource(context);
        } else if (manu.contains(StringDecryptor.decrypt(new byte[] {}, 130))) {
            target = new ReflectionIdSource(context);
        } else if (manu.contains(StringDecryptor.decrypt(new byte[] {}, 106))) {
            target = new ServiceIdSource(context);
        } else {
            target = null;
        }
        return target;
    }

    // Reads the last sticky broadcast (no receiver is registered) and collects some of its int extras.
    public static Map<String, Integer> readStickyExtras() {
        // Takes the shared context from ContextHolder instead of an instance field, so the helper
        // needs no DeviceIdManager. When that context is unset it returns an empty map.
        Context context = ContextHolder.appContext;
        Map<String, Integer> intMap = new HashMap<>();
        if (context == null) { return intMap; }
        try {
            // Passing a null receiver to registerReceiver only returns the current sticky intent
            // for the filter, or null if none exists.
            Intent intent = context.registerReceiver(
                    null, new IntentFilter(StringDecoder.decode(new byte[] {}, 152)));
            if (intent == null) return intMap;
            int firstExtra = intent.getIntExtra(StringDecoder.decode(new byte[] {}, 180), 0);
            int secondExtra = intent.getIntExtra(StringDecoder.decode(new byte[] {}, 2), 0);
            // This extra defaults to 100 when absent and the others default to 0. A missing extra
            // therefore still gives a map entry with its default.
            int thirdExtra = intent.getIntExtra(StringDecryptor.decrypt(new byte[] {}, 220), 100);
            int fourthExtra = intent.getIntExtra(StringDecryptor.decrypt(new byte[] {}, 17), 0);
            int fifthExtra = intent.getIntExtra(StringDecoder.decode(new byte[] {}, 75), 0);
            // Each value is stored under its own separately decoded key, so the map keys need not
            // be the extra names read above.
            intMap.put(StringDecoder.decode(new byte[] {}, 94), firstExtra);
            intMap.put(StringDecoder.decode(new byte[] {}, 8), secondExtra);
            intMap.put(StringDecoder.decode(new byte[] {}, 149), thirdExtra);
            intMap.put(StringDecryptor.decrypt(new byte[] {}, 55), fourthExtra);
            intMap.put(StringDecryptor.decrypt(new byte[] {}, 137), fifthExtra);
        } catch (Exception ex) {}
        return intMap;
    }

    /**
     * The timed read is delegated to the chosen source with the 150 ms limit. With no source there
     * is nothing to ask, so the result is an empty string.
     */
    public final String getDeviceId() {
        if (source == null)
            return "";
        return source.readIdWithTimeout(timeoutMillis);
    }
}
