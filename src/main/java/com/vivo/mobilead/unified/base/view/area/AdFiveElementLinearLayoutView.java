/*
 * Five-element ad strip that reports each click to its widget listener. It builds an Analysis from
 * the inherited position fields and the clicked view via setNative. No try block guards this, so
 * an exception from defaultInit or setNative leaves onClick before the listener is called.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.FiveElementLinearLayoutView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class AdFiveElementLinearLayoutView extends FiveElementLinearLayoutView implements S8View {
    public AdFiveElementLinearLayoutView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                .setNative(view);
        // A null listener means the click produces no report.
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
    private String primaryText = StringDecoder.decode(new byte[]{89},104);
    private String tertiaryText = StringDecryptor.decrypt2(new byte[]{},114);
    private String quinaryText = StringDecoder.decode(new byte[]{111},90);
}
