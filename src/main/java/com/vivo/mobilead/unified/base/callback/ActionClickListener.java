package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.view.dialog.coordinate.CoordinateInfo;

/** Hears a click on the left or the right action of a two-action view. */
public interface ActionClickListener {
    void onLeftClick(CoordinateInfo info, Constants.TriggerAction action);

    void onRightClick(CoordinateInfo info, Constants.TriggerAction action);
}
