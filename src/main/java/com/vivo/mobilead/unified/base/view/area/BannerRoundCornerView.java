/*
 * A RoundCornerView that records where the finger lifts and, on click, reports an Analysis
 * carrying those coordinates to its own click listener. It keeps its own coordinate fields and
 * listener and makes itself its click listener. The order matters: onTouchEvent stores ACTION_UP
 * coordinates before passing the event to super, which is where the platform recognises the click,
 * so onClick sees the coordinates of the same touch.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.interstitial.view.RoundCornerView;

import app.crypto.StringDecryptor;

public class BannerRoundCornerView extends RoundCornerView implements View.OnClickListener, S1View {

    /**
     * Coordinates start at 0, so a click that arrives without a touch, such as performClick called
     * from code, reports (0, 0).
     */
    private int mX = 0;
    private int mY = 0;
    private int mRawX = 0;
    private int mRawY = 0;
    private OnADWidgetItemClickListener mOnADWidgetClickListener;

    private String labelText = StringDecryptor.decrypt2(new byte[]{}, 155);
    private String hintText = StringDecryptor.decrypt2(new byte[]{}, 70);
    private String keyText = StringDecryptor.decrypt2(new byte[]{}, 239);

    public BannerRoundCornerView(Context context) {
        super(context);
        // Registering itself routes every click through onClick; setting another click listener
        // later would replace it and stop Analysis reporting.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Analysis analysis = new Analysis();
        try {
            // Area is set before the store parameter here; an Exception anywhere in the chain
            // leaves the empty Analysis, while an Error is not caught.
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                    .setArea(NativeManager.from().getArea(v))
                    .setStoreParam(NativeManager.from().handlerJump(v));
        } catch (Exception e) {
        }
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Only ACTION_UP updates the fields: raw values are screen coordinates and plain ones
            // are relative to this view, truncated by the int cast, so 120.8 becomes 120.
            case MotionEvent.ACTION_UP:
                mRawX = (int) event.getRawX();
                mRawY = (int) event.getRawY();
                mX = (int) event.getX();
                mY = (int) event.getY();
                break;
            default:
                break;
        }
        // Calling super keeps normal press and click handling, which is what eventually triggers
        // onClick.
        return super.onTouchEvent(event);
    }

    /**
     * 设置点击回调
     *
     * @param onADWidgetClickListener 回调类
     */
    @Override
    public void setOnADWidgetClickListener(OnADWidgetItemClickListener onADWidgetClickListener) {
        // A later call replaces any earlier listener; passing null turns reporting off.
        this.mOnADWidgetClickListener = onADWidgetClickListener;
    }
}
