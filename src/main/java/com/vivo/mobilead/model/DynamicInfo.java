package com.vivo.mobilead.model;

import android.view.View;

/**
 * An ad's dynamic style: the view built from the style template that StyleRequestTask fetched.
 */
public class DynamicInfo {
    private View dynamicView;

    public DynamicInfo(View dynamicView) {
        this.dynamicView = dynamicView;
    }

    public View getDynamicView() {
        return dynamicView;
    }

    public void destroy() {
        dynamicView = null;
    }
}
