package com.norneVio;

import android.view.View;
import android.view.ViewGroup;

import ad.core.base.AdItem;
import ad.core.base.AdManager;

/**
 * The old ad framework's host of the ad agents: their views go over the game in the app's ad
 * manager's container of the position, their statistics to the app's ad event report.
 */
public class ADManager {
    private static final ADManager INSTANCE = new ADManager();

    public static ADManager getInstance() {
        return INSTANCE;
    }

    public void addView(String position, View view) {
        ViewGroup container = AdManager.getManager().getContainer(position);
        if (container != null) {
            container.addView(view);
        }
    }

    /** Takes the views of the position away. */
    public void closeAd(String position) {
        ViewGroup container = AdManager.getManager().getContainer(position);
        if (container != null) {
            container.removeAllViews();
        }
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
