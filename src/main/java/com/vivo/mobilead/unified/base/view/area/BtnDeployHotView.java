/*
 * A DeployHotView marked as S9View that reports clicks as a button-click Analysis carrying area
 * and store parameters looked up from the clicked view.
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
import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class BtnDeployHotView extends DeployHotView implements S9View {

    private String hintText = StringDecoder.decode(new byte[]{15}, 61);
    private String keyText = StringDecoder.decode(new byte[]{42}, 30);
    private String tagText = StringDecryptor.decrypt2(new byte[]{}, 62);

    /**
     * Both shorter constructors end in the three-argument one, so the field initializers run once
     * per instance.
     */
    public BtnDeployHotView(Context context) {
        this(context, null);
    }

    public BtnDeployHotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtnDeployHotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        Analysis analysis = new Analysis();
        // Only Exception is caught, so an Error still leaves onClick; after a caught failure the
        // empty Analysis is sent.
        try {
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, true, Constants.TriggerAction.CLICK)
                    .setStoreParam(NativeManager.from().handlerJump(v))
                    .setArea(NativeManager.from().getArea(v));
        } catch (Exception e) {
        }
        // Without a listener the click goes unreported.
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }
}
