/*
 * Supplies a fixed component map, built once when the class loads, that maps Marker.class to a
 * SparseArray holding one ModuleServiceImpl at key 0.
 */
package com.welnofen;

import android.util.SparseArray;

import java.util.HashMap;

import app.injection.ComponentStore;
import app.sdk.framework.core.injection.marker.Marker;
import app.lifecycle2.ModuleServiceImpl;

public final class ServiceRegistry implements ComponentStore {

    private static final HashMap<Class, SparseArray<Object>> services;
    static {
        services = new HashMap<>();
        SparseArray<Object> array = new SparseArray<>();
        array.put(0, new ModuleServiceImpl());
        services.put(Marker.class, array);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getComponentMap() {
        return services;
    }

}
