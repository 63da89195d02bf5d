package com.norneVio;

import java.io.Serializable;
import java.util.HashMap;

import ad.core.base.AdItem;

/**
 * An ad of the old ad framework: its values (one string map, as an intent extra carries it) and
 * its status, which goes on to the app's ad of the same values (AdItem) and so to AdController.
 */
public class ADParam implements Serializable {
    private final HashMap<String, String> values;
    private transient AdItem item;

    public ADParam(HashMap<String, String> values) {
        this.values = values;
    }

    private AdItem item() {
        if (item == null) {
            item = new AdItem(values);
        }
        return item;
    }

    /** The value of the key; "" when it has none. */
    public String getValue(String key) {
        return item().getValue(key);
    }

    /** The ad's id in the game's ad config; -1 when it has none. */
    public int getId() {
        return item().getId();
    }

    /** The ad platform's position id of the ad. */
    public String getCode() {
        return getValue("code");
    }

    public void setStatusLoadSuccess() {
        item().markLoaded();
    }

    public void setStatusLoadFail() {
        item().onLoadFailed("", "load failed");
    }

    public void openSuccess() {
        item().onShow();
    }

    public void openFail() {
        item().notifyError("", "open failed");
    }

    public void onClicked() {
        item().onClick();
    }

    public void setStatusClosed() {
        item().closeAd();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
