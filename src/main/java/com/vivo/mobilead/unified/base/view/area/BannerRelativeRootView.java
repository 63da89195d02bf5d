/*
 * A RelativeRootView marked as S1View that reports clicks as an Analysis built from the
 * coordinates recorded by its base class.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.RelativeRootView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class BannerRelativeRootView extends RelativeRootView implements S1View {

    private String labelText = StringDecoder.decode(new byte[]{-7}, 200);
    private String hintText = StringDecoder.decode(new byte[]{127}, 77);
    private String keyText = StringDecryptor.decrypt2(new byte[]{}, 212);

    public BannerRelativeRootView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // The clicked view goes to setNative instead of separate NativeManager area and store
        // lookups, and there is no try/catch, so an exception from defaultInit or setNative leaves
        // onClick without calling the listener.
        Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                .setNative(v);

        // Without a listener the click is not reported.
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }
}
