package com.norneVio;

import ad.core.base.AdItem;

/** The old ad framework's host of the ad agents: their statistics go to the app's ad event report. */
public class ADManager {
    private static final ADManager INSTANCE = new ADManager();

    public static ADManager getInstance() {
        return INSTANCE;
    }

    /**
     * An agent's statistic of an ad: what happened (0 loaded, 1 shown, 2 clicked) and whether it
     * went well (1) or not (0). An ad that is not tracked (null) is reported without its code.
     */
    public void onADTJ(ADParam param, int what, int result) {
        AdItem.AdEventType type;
        if (what == 2) {
            type = AdItem.AdEventType.CLICK;
        } else if (what == 1) {
            type = result == 1 ? AdItem.AdEventType.SHOW : AdItem.AdEventType.FAILED;
        } else {
            type = result == 1 ? AdItem.AdEventType.READY : AdItem.AdEventType.LOAD_FAILED;
        }
        AdItem.report(param == null ? "" : param.getCode(), type, String.valueOf(result));
    }
}
