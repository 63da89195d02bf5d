/*
 * A GifView marked as S9View that, on click, reports an Analysis with the recorded touch
 * coordinates plus area and store parameters from NativeManager.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.GifView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class BtnGifView extends GifView implements S9View {

    private String hintText = StringDecoder.decode(new byte[]{-102}, 168);
    private String keyText = StringDecoder.decode(new byte[]{-80}, 132);
    private String tagText = StringDecryptor.decrypt2(new byte[]{}, 1);

    public BtnGifView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onClick(View v) {
        // The empty Analysis is what the listener receives if the chain below throws an Exception.
        Analysis analysis = new Analysis();
        try {

            // The fifth argument is false here, as in BannerGifView, although the other Btn views
            // pass true.
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                    .setStoreParam(NativeManager.from().handlerJump(v))
                    .setArea(NativeManager.from().getArea(v));
        } catch (Exception e) {
        }
        // No listener means the click is dropped.
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }
}
