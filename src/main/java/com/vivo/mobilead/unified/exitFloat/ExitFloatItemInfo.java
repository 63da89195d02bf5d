package com.vivo.mobilead.unified.exitFloat;

import com.vivo.ad.model.ADItemData;

/**
 * One ad of the exit float: the ad, its place in the float and whether its material came.
 */
public class ExitFloatItemInfo {
    private final ADItemData adItemData;
    private int position;
    private boolean materialSuccess;

    public ExitFloatItemInfo(ADItemData adItemData) {
        this.adItemData = adItemData;
    }

    public ADItemData getAdItemData() {
        return adItemData;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isMaterialSuccess() {
        return materialSuccess;
    }

    public void setMaterialSuccess(boolean materialSuccess) {
        this.materialSuccess = materialSuccess;
    }
}
