/*
 * A clickable RelativeLayout for the ending card that turns each click into an Analysis record and
 * forwards it to the widget click listener. The record uses the touch coordinates kept by
 * ClickRelativeLayout.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickRelativeLayout;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S3View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class EndingCardClickRelativeLayout extends ClickRelativeLayout implements S3View {

    private String firstText = StringDecryptor.decrypt(new byte[]{}, 0x5);
    private String secondText = StringDecoder.decode(new byte[]{98}, 0x56);
    private String thirdText = StringDecryptor.decrypt(new byte[]{}, 0x2c);

    public EndingCardClickRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // The record is built before the listener check, so it is created even when no listener is
        // set. setNative(view) ties it to the clicked view, and nothing here catches an exception
        // thrown while building it.
        Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK).setNative(view);
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
}
