package com.values;

import analytics.report.SdkCore;
import app.config2.XmlDomParser;

/** Looks a key up in the app's extra config (config.xml in the assets); "" when it has none. */
public final class ValueResolver {
    private ValueResolver() {
    }

    public static String resolve(String key) {
        XmlDomParser config = SdkCore.getSdk().getExtraConfig();
        return config == null ? "" : config.getValue(key, "");
    }
}
