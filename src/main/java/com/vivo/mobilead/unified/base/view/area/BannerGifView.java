/*
 * A GifView marked as S1View that, on click, builds an Analysis from the touch coordinates kept by
 * GifView and hands it, with the clicked view, to the widget click listener.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.GifView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecryptor;

public class BannerGifView extends GifView implements S1View {

    private String labelText = StringDecryptor.decrypt2(new byte[]{}, 146);
    private String hintText = StringDecryptor.decrypt2(new byte[]{}, 102);
    private String keyText = StringDecryptor.decrypt2(new byte[]{}, 74);

    public BannerGifView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onClick(View v) {
        // Starting from an empty Analysis means the listener still receives a non-null object if
        // building the full record throws.
        Analysis analysis = new Analysis();
        try {
            // The fifth argument is false here, where the Btn views pass true; area and store
            // parameters come from NativeManager lookups on the clicked view, and any Throwable
            // discards the whole chain, keeping the empty Analysis.
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                    .setStoreParam(NativeManager.from().handlerJump(v))
                    .setArea(NativeManager.from().getArea(v));
        } catch (Throwable throwable) {

        }
        // With no listener set, the Analysis is built and then dropped.
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }

}
