/*
 * Banner hot-area view built on DeployHotView. A click builds an Analysis with the fifth
 * defaultInit argument true, the inherited position fields, and NativeManager's store parameter
 * and area for the view. That Analysis then goes to the inherited widget listener.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.ad.view.DeployHotView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S2View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class BannerBtnDeployHotView extends DeployHotView implements S2View {
    /**
     * Each constructor calls the matching super constructor directly instead of chaining, so each
     * one assigns its own fields.
     */
    public BannerBtnDeployHotView(Context context) {
        super(context);
        primaryText = StringDecoder.decode(new byte[]{104},89);
        quaternaryText = StringDecoder.decode(new byte[]{116},64);
        quinaryText = StringDecoder.decode(new byte[]{-22},223);
    }
    private String primaryText;
    private String quaternaryText;
    private String quinaryText;
    public BannerBtnDeployHotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        primaryText = StringDecryptor.decrypt2(new byte[]{},72);
        quaternaryText = StringDecoder.decode(new byte[]{39},19);
        quinaryText = StringDecryptor.decrypt2(new byte[]{},235);
    }

    @Override
    public void onClick(View view) {
        // If defaultInit, handlerJump or getArea fails, the exception is swallowed and the
        // listener receives this empty Analysis.
        Analysis analysis = new Analysis();
        try {
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, true, Constants.TriggerAction.CLICK)
                    .setStoreParam(NativeManager.from().handlerJump(view))
                    .setArea(NativeManager.from().getArea(view));
        } catch (Exception e) {
        }
        // With no registered listener the click produces no report.
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }

    /**
     * defStyleAttr is passed unchanged to DeployHotView.
     */
    public BannerBtnDeployHotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        primaryText = StringDecoder.decode(new byte[]{13},60);
        quaternaryText = StringDecoder.decode(new byte[]{-77},135);
        quinaryText = StringDecoder.decode(new byte[]{-40},237);
    }
}
