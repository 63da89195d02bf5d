package com.vivo.unionsdk.dynamic.client.internal;

import java.util.HashMap;
import java.util.Map;

/** The client's module settings, filled by ModuleLoader at the SDK's start. */
public class DynamicClient {
    private static final DynamicClient INSTANCE = new DynamicClient();
    private final Map<String, String> modules = new HashMap<>();

    public static DynamicClient getInstance() {
        return INSTANCE;
    }

    public void putModule(String name, String value) {
        modules.put(name, value);
    }

    public String getModule(String name) {
        return modules.get(name);
    }
}
