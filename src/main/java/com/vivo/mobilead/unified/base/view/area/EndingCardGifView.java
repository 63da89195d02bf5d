/*
 * A GIF view for the ending card. Its click handler builds an Analysis record from the stored
 * touch coordinates plus the store parameter and area from NativeManager, then passes it to the
 * widget click listener.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.GifView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S3View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class EndingCardGifView extends GifView implements S3View {

    private String firstText = StringDecoder.decode(new byte[]{81}, 0x62);
    private String secondText = StringDecryptor.decrypt(new byte[]{}, 0x35);
    private String thirdText = StringDecoder.decode(new byte[]{-47}, 0xe4);

    public EndingCardGifView(Context context, int adType) {
        super(context, adType);
    }

    @Override
    public void onClick(View view) {
        // This is the fallback: if the chained call below throws, the listener still receives this
        // empty record rather than nothing.
        Analysis analysis = new Analysis();
        try {
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK).setStoreParam(NativeManager.from().handlerJump(view)).setArea(NativeManager.from().getArea(view));
        } catch (Throwable e) {
        }
        // The null check comes after the record is built, so NativeManager is queried even when no
        // listener is attached.
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
}
