/*
 * Fills one static map from an interface class to integer-keyed implementations once, at class
 * load, and hands it out through getComponentMap.
 */
package com.app.registry;

import android.util.SparseArray;

import java.util.HashMap;

import app.device.info.LifecycleBridge;
import app.injection.ComponentStore;
import app.injection.service.ActivityResultListener;

public final class ComponentRegistry implements ComponentStore {
    private static final HashMap<Class, SparseArray<Object>> registry;
    // Registers a LifecycleBridge under key 0 for ActivityResultListener.
    static{
        registry = new HashMap<>();
        SparseArray<Object> mapIOC = new SparseArray<>();
        mapIOC.put(0, new LifecycleBridge());
        registry.put(ActivityResultListener.class, mapIOC);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getComponentMap() {
        // Returns the shared static map itself, so changes made through any instance are seen by
        // all.
        return registry;
    }
}
