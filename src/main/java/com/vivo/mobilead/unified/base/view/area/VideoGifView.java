/*
 * A GIF view for video ads that reports each click to the widget click listener as an Analysis
 * record. The record is built from the touch coordinates kept by GifView and bound to the clicked
 * view.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.GifView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S7View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class VideoGifView extends GifView implements S7View {

    private String firstText = StringDecryptor.decrypt(new byte[]{}, 0xe2);
    private String secondText = StringDecoder.decode(new byte[]{11}, 0x3f);
    private String thirdText = StringDecoder.decode(new byte[]{-42}, 0xe3);

    public VideoGifView(Context context, int adType) {
        super(context, adType);
    }

    @Override
    public void onClick(View view) {
        // Unlike EndingCardGifView, no try/catch surrounds this chain, so an exception thrown
        // while building the record propagates out of onClick.
        Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK).setNative(view);
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
}
