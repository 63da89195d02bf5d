/*
 * Copies the start config's map, entry by entry, into the DynamicClient's module settings.
 */
package com.vivo.unionsdk.module.loader;

import com.vivo.unionsdk.dynamic.client.internal.DynamicClient;

import java.util.Map;

/** Hands the start config's settings to the client's modules. */
public class ModuleLoader {
    public static void loadModules(DynamicClient client, Map<String, String> params) {
        // A null map leaves the settings untouched; a key already present takes the new value.
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            client.putModule(entry.getKey(), entry.getValue());
        }
    }
}
