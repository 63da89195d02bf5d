/*
 * Rounded image view for ad content that forwards clicks to the inherited widget listener. The
 * Analysis carries the inherited position fields, the store parameter from
 * NativeManager.handlerJump and the area for the view. Its three constructors pass attributes,
 * corner radii or a color straight to RoundImageView.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class AdRoundImageView extends RoundImageView implements S8View {

    public AdRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        primaryText = StringDecoder.decode(new byte[]{-64},241);
        tertiaryText = StringDecryptor.decrypt2(new byte[]{},48);
        quinaryText = StringDecoder.decode(new byte[]{-23},220);
    }

    /**
     * cornerRadius is forwarded unchanged to the base constructor.
     */
    public AdRoundImageView(Context context, float[] cornerRadius) {
        super(context, cornerRadius);
        primaryText = StringDecoder.decode(new byte[]{-66},143);
        tertiaryText = StringDecoder.decode(new byte[]{-100},175);
        quinaryText = StringDecryptor.decrypt2(new byte[]{},177);
    }

    public AdRoundImageView(Context context, int color) {
        super(context, color);
        primaryText = StringDecryptor.decrypt2(new byte[]{},75);
        tertiaryText = StringDecryptor.decrypt2(new byte[]{},56);
        quinaryText = StringDecryptor.decrypt2(new byte[]{},40);
    }

    @Override
    public void onClick(View view) {
        // If defaultInit, handlerJump or getArea throws, the exception is swallowed and the
        // listener gets this empty Analysis.
        Analysis analysis = new Analysis();
        try {
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                    .setStoreParam(NativeManager.from().handlerJump(view))
                    .setArea(NativeManager.from().getArea(view));
        } catch (Exception e) {
        }
        // Without a listener the click is ignored after the Analysis is built.
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
    private String primaryText;
    private String tertiaryText;
    private String quinaryText;
}
