/*
 * Describes one manifest activity: its class name, held by the superclass, its theme value and the
 * intent filters collected for it, which the parser feeds in through addIntentFilter.
 */
package com.vivo.unionsdk.check;

import android.content.IntentFilter;

import java.util.ArrayList;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * <p> 对Activity的描述。 
 * 
 */
public class ActivityEntry extends ComponentInfo {

    /** Activity元素的android:theme属性 */
    private int theme;

    /** Activity下声明的IntentFilter */
    private ArrayList<IntentFilter> intentFilters = new ArrayList<IntentFilter>();

    public ActivityEntry(String className) {
        super(className);
    }

    /**
     * <p> 设置theme
     *
     * @param theme
     */
    public void setTheme(int theme) {
        this.theme = theme;
    }

    /**
     * <p> 获取所有IntentFilter
     *
     * @return ArrayList<IntentFilter>
     */
    public ArrayList<IntentFilter> getIntentFilters() {
        // Returns the live list, not a copy, so changes made by a caller show up in this entry and
        // in toString.
        return intentFilters;
    }

    /**
     * <p> 获取android:theme属性值
     *
     * @return int
     */
    public int getTheme() {
        return theme;
    }

    @Override
    public String toString() {
        // Output is a decoded prefix, the name, a second decoded piece, the filter list's own
        // toString and a decoded suffix, in that order.
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecryptor.decrypt2(new byte[]{}, 78)).append(getName());
        builder.append(StringDecoder.decode(new byte[]{}, 244)).append(intentFilters);
        builder.append(StringDecryptor.decrypt2(new byte[]{}, 243));

        return builder.toString();
    }

    /**
     * <p> 保存IntentFilter
     */
    public void addIntentFilter(IntentFilter intentFilter) {
        // Null filters are skipped, so the list never holds null.
        if (intentFilter != null) {
            intentFilters.add(intentFilter);
        }
    }
}
