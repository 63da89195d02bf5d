package com.vivo.unionsdk.open;

import android.content.Context;

import com.vivo.unionsdk.config.ExtendedIdInfo;

/**
 * The device ids that the phone's id provider (MSA) gives. No provider is bundled with this app, so
 * the ids are empty; they are read once and kept.
 */
public class MiitIds {
    private static IdInfo ids;

    public static synchronized IdInfo getDeviceAvalidIds(Context context) {
        if (ids == null) {
            ids = new ExtendedIdInfo("", "", "");
        }
        return ids;
    }
}
