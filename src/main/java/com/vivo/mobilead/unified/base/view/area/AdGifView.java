/*
 * GIF ad element whose click builds an Analysis and passes it to the widget listener. The Analysis
 * holds the inherited position fields plus the store parameter and area that NativeManager gives
 * for the view.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.GifView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class AdGifView extends GifView implements S8View {

    /**
     * wh is forwarded unchanged to the GifView constructor.
     */
    public AdGifView(Context context, int wh) {
        super(context, wh);
    }
    private String primaryText = StringDecryptor.decrypt2(new byte[]{},63);
    private String tertiaryText = StringDecryptor.decrypt2(new byte[]{},232);
    private String quinaryText = StringDecoder.decode(new byte[]{39},18);
    @Override
    public void onClick(View view) {
        // This is the fallback object. If defaultInit, handlerJump or getArea throws, the
        // exception is swallowed and the listener receives this empty Analysis instead.
        Analysis analysis = new Analysis();
        try {
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                    .setStoreParam(NativeManager.from().handlerJump(view))
                    .setArea(NativeManager.from().getArea(view));
        } catch (Exception e) {
        }
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
}
