/*
 * A round-cornered view for video ads that wraps each click in an Analysis record and forwards it
 * to its widget click listener. The record uses the touch coordinates held by RoundCornerView.
 * Each of its three constructors runs the matching RoundCornerView constructor and then sets three
 * text fields.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S7View;
import com.vivo.mobilead.unified.interstitial.view.RoundCornerView;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class VideoRoundCornerView extends RoundCornerView implements S7View {

    private String firstText;
    private String secondText;
    private String thirdText;

    public VideoRoundCornerView(Context context) {
        super(context);
        firstText = StringDecoder.decode(new byte[]{78}, 0x7f);
        secondText = StringDecoder.decode(new byte[]{26}, 0x2e);
        thirdText = StringDecryptor.decrypt(new byte[]{}, 0xfb);
    }

    @Override
    public void onClick(View view) {
        // These coordinate and listener fields come from RoundCornerView, which is why they lack
        // the m prefix used by the other views. No exception from building the record is caught.
        Analysis analysis = Analysis.defaultInit(rawX, rawY, x, y, false, Constants.TriggerAction.CLICK).setNative(view);
        // With no listener the record is still built, then dropped.
        if (onADWidgetClickListener != null) {
            onADWidgetClickListener.onClick(view, analysis);
        }
    }

    /**
     * Inflation constructor; attrs comes from the layout XML.
     */
    public VideoRoundCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstText = StringDecryptor.decrypt(new byte[]{}, 0x36);
        secondText = StringDecryptor.decrypt(new byte[]{}, 0xe2);
        thirdText = StringDecryptor.decrypt(new byte[]{}, 0x20);
    }

    /**
     * defStyleAttr goes to the superclass unchanged.
     */
    public VideoRoundCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstText = StringDecryptor.decrypt(new byte[]{}, 0xb);
        secondText = StringDecryptor.decrypt(new byte[]{}, 0x4f);
        thirdText = StringDecryptor.decrypt(new byte[]{}, 0xe0);
    }
}
