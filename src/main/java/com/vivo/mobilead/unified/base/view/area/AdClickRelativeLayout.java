/*
 * Ad container that turns a click into an Analysis and hands it to the registered widget listener.
 * The Analysis combines the inherited position fields mRawX, mRawY, mX and mY with the store
 * parameter and area that NativeManager returns for the clicked view.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickRelativeLayout;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class AdClickRelativeLayout extends ClickRelativeLayout implements S8View {
    public AdClickRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // The listener still gets a non-null Analysis if building the detailed one throws, because
        // the exception is swallowed and this empty object is kept.
        Analysis analysis = new Analysis();
        try {
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                    .setStoreParam(NativeManager.from().handlerJump(view))
                    .setArea(NativeManager.from().getArea(view));
        } catch (Exception e) {
        }
        // With no listener registered, the Analysis is built and then dropped.
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
    private String primaryText = StringDecryptor.decrypt2(new byte[]{},166);
    private String tertiaryText = StringDecoder.decode(new byte[]{-51},254);
    private String quinaryText = StringDecoder.decode(new byte[]{-118},191);
}
