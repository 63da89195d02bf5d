/*
 * A round image view for video ads that reports each click to the widget click listener as an
 * Analysis record carrying the stored touch coordinates and the clicked view. Its three
 * constructors match RoundImageView's, and each sets three text fields after the superclass
 * constructor returns.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S7View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class VideoRoundImageView extends RoundImageView implements S7View {

    private String firstText;
    private String secondText;
    private String thirdText;

    /**
     * rids is handed to RoundImageView unchanged, so its meaning and expected length are decided
     * there.
     */
    public VideoRoundImageView(Context context, float[] rids) {
        super(context, rids);
        firstText = StringDecoder.decode(new byte[]{106}, 0x5b);
        secondText = StringDecryptor.decrypt(new byte[]{}, 0x10);
        thirdText = StringDecoder.decode(new byte[]{89}, 0x6c);
    }

    /**
     * Inflation constructor; attrs carries the XML layout attributes.
     */
    public VideoRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstText = StringDecryptor.decrypt(new byte[]{}, 0xd7);
        secondText = StringDecryptor.decrypt(new byte[]{}, 0x12);
        thirdText = StringDecryptor.decrypt(new byte[]{}, 0x8a);
    }

    /**
     * type is passed straight to RoundImageView, which decides how it is used.
     */
    public VideoRoundImageView(Context context, int type) {
        super(context, type);
        firstText = StringDecryptor.decrypt(new byte[]{}, 0x55);
        secondText = StringDecoder.decode(new byte[]{-2}, 0xca);
        thirdText = StringDecryptor.decrypt(new byte[]{}, 0xa2);
    }

    @Override
    public void onClick(View view) {
        // The record is built before the null check, and any exception thrown while building it
        // propagates, since nothing here catches it.
        Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK).setNative(view);
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
}
