/*
 * Gets a device id by reflection. It loads a class by decoded name, creates it with its
 * no-argument constructor, and invokes a decoded method that takes a Context and returns a String.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.Context;

import java.lang.reflect.Method;

import app.crypto.StringDecoder;

public final class ReflectionIdSource extends DeviceIdSource {
    private Context context;

    public ReflectionIdSource(Context context) {
        this.context = context;
    }

    @Override
    public final String readId() {
        String id = "";
        try {
            Class<?> providerClass = Class.forName(StringDecoder.decode(new byte[] {}, 220));
            Object instance = providerClass.newInstance();
            Method idMethod = providerClass.getMethod(StringDecoder.decode(new byte[] {}, 106), Context.class);
            id = (String) idMethod.invoke(instance, context);
        } catch (Exception ignored) {}
        return id;
    }
}
