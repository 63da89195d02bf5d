/*
 * Round-corner ad view that records where a touch ends and reports each click with an Analysis to
 * an OnADWidgetItemClickListener held in its own field. onTouchEvent stores the coordinates before
 * delegating to super. A View dispatches its click from super.onTouchEvent on ACTION_UP, so the
 * fields are already set when onClick reads them. The Analysis adds the area and store parameter
 * that NativeManager gives for the view.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.interstitial.view.RoundCornerView;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class AdRoundCornerView extends RoundCornerView implements  View.OnClickListener, S8View {
    /**
     * This stays null until setOnADWidgetClickListener is called; clicks before then build an
     * Analysis but report nothing.
     */
    private OnADWidgetItemClickListener mOnADWidgetClickListener;
    public AdRoundCornerView(Context context) {
        super(context);
        primaryText = StringDecoder.decode(new byte[]{-113},190);
        tertiaryText = StringDecryptor.decrypt2(new byte[]{},206);
        quinaryText = StringDecryptor.decrypt2(new byte[]{},55);
        // Registering itself routes taps to onClick below. The attribute-taking constructors do
        // not make this call.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener gets this empty Analysis if any call in the chain throws. Here the area is
        // set before the store parameter, the reverse order of the sibling views.
        Analysis analysis = new Analysis();
        try {
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                    .setArea(NativeManager.from().getArea(view))
                    .setStoreParam(NativeManager.from().handlerJump(view));
        } catch (Exception e) {
        }
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }

    /**
     * These hold the position of the last ACTION_UP, relative to this view (mX, mY) and to the
     * screen (mRawX, mRawY). All start at 0, so a click with no recorded touch-up, such as
     * performClick called from code, reports 0,0.
     */
    private int mX = 0;
    private int mY = 0;
    private int mRawX = 0;
    private int mRawY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP updates the fields; down and move events leave the earlier values. The
        // int cast truncates, so 123.9 becomes 123.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mRawX = (int) event.getRawX();
            mRawY = (int) event.getRawY();
            mX = (int) event.getX();
            mY = (int) event.getY();
        }
        // Calling super keeps the standard handling, including the click dispatch that ends in
        // onClick.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnADWidgetClickListener(OnADWidgetItemClickListener listener) {
        this.mOnADWidgetClickListener = listener;
    }
    private String primaryText;
    private String tertiaryText;
    private String quinaryText;
    public AdRoundCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        primaryText = StringDecoder.decode(new byte[]{-41},230);
        tertiaryText = StringDecryptor.decrypt2(new byte[]{},138);
        quinaryText = StringDecryptor.decrypt2(new byte[]{},37);
    }

    public AdRoundCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        primaryText = StringDecoder.decode(new byte[]{127},78);
        tertiaryText = StringDecoder.decode(new byte[]{-114},189);
        quinaryText = StringDecoder.decode(new byte[]{80},101);
    }
}
