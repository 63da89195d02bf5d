/*
 * A title-less Android dialog whose only content is a CloseView. A tap on either action dismisses
 * the dialog first and then forwards the area, the click's CoordinateInfo and the trigger action
 * to the DialogAreaClickListener given through setAreaClickListener. The VDialog hooks map
 * straight onto the Dialog's own listener setters, and show and dismiss come from Dialog itself.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.ActionClickListener;
import com.vivo.mobilead.unified.base.view.dialog.VDialog;
import com.vivo.mobilead.unified.base.view.dialog.coordinate.CoordinateInfo;
import com.vivo.mobilead.unified.base.view.dialog.listener.DialogAreaClickListener;

/**
 * The plain "close the video?" dialog of a reward video: a CloseView whose left action closes (area 501) and whose
 * right action goes on playing (area 502).
 */
public class CloseDialog extends android.app.Dialog implements VDialog<ADItemData> {
    private static final int AREA_CLOSE = 501;
    private static final int AREA_RESUME = 502;
    private DialogAreaClickListener mListener;

    public CloseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CloseView closeView = new CloseView(context);
        closeView.setActionClickListener(new ActionClickListener() {
            @Override
            public void onLeftClick(CoordinateInfo info, Constants.TriggerAction action) {
                click(AREA_CLOSE, info, action);
            }

            @Override
            public void onRightClick(CoordinateInfo info, Constants.TriggerAction action) {
                click(AREA_RESUME, info, action);
            }
        });
        setContentView(closeView);
        // Outside taps do not close it, but cancelable is left at the Dialog default, so the back
        // key can still dismiss it without any area reaching the listener.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Dismisses before notifying, so the dialog is already closing when the listener reacts; with
     * no listener set, a tap only closes the dialog.
     */
    private void click(int area, CoordinateInfo info, Constants.TriggerAction action) {
        dismiss();
        if (mListener != null) {
            mListener.onAreaClickListener(area, info, action);
        }
    }

    /**
     * The ad data is ignored, so binding an ad changes nothing in this dialog.
     */
    @Override
    public void bindData(ADItemData data) {
    }

    @Override
    public void setAreaClickListener(DialogAreaClickListener listener) {
        mListener = listener;
    }

    @Override
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        // Dialog keeps a single dismiss listener, so a later call replaces an earlier one; the
        // same holds for the show listener below.
        setOnDismissListener(listener);
    }

    @Override
    public void setShowListener(DialogInterface.OnShowListener listener) {
        setOnShowListener(listener);
    }
}
