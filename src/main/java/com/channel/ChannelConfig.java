package com.channel;

import app.config2.AppConfig;

/** The channel's settings: values of the extra config; null when absent. */
public final class ChannelConfig {
    private ChannelConfig() {
    }

    public static String getValue(String key) {
        String value = AppConfig.getInstance().getExtra(key);
        return value.isEmpty() ? null : value;
    }
}
