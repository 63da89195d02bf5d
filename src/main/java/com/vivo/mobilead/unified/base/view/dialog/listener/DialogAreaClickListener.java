package com.vivo.mobilead.unified.base.view.dialog.listener;

import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.view.dialog.coordinate.CoordinateInfo;

/** Hears a click on one of a dialog's areas. */
public interface DialogAreaClickListener {
    void onAreaClickListener(int area, CoordinateInfo info, Constants.TriggerAction action);
}
