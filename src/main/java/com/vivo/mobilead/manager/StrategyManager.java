package com.vivo.mobilead.manager;

import com.vivo.ad.model.SplashBtnConfig;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The ad server's strategy: StrategyParser hands it the strategy object of the answer; it keeps
 * it. The strategy's keys are hidden strings, so nothing more is read from it: the other
 * networks' app ids stay unset and the splash buttons keep their own texts.
 */
public class StrategyManager {
    private static final StrategyManager INSTANCE = new StrategyManager();
    private final VivoAdConfig vivoAdConfig = new VivoAdConfig();
    private volatile JSONObject strategy;

    public static StrategyManager getInstance() {
        return INSTANCE;
    }

    public Object save(JSONObject strategy) {
        this.strategy = strategy;
        return strategy;
    }

    public String getGDTAppId() {
        return null;
    }

    public VivoAdConfig getVivoAdConfig() {
        return vivoAdConfig;
    }

    /** The SDK's own settings of the strategy. */
    public static class VivoAdConfig {
        /** The splash buttons' texts by ad style and button kind. */
        public final HashMap<Integer, HashMap<String, SplashBtnConfig>> splashBtnMap = new HashMap<>();
    }
}
