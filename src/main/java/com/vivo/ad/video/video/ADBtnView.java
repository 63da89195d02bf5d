/*
 * Rounded, centered white-text button that reports each click together with the touch position
 * that produced it. Its touch listener stores the raw and view-relative coordinates of each finger
 * lift and lets the event continue. The framework then performs the click, and onClick wraps the
 * stored coordinates in an Analysis handed to the listener given to setOnAWClickListener.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vivo.ad.video.config.ColorConstant;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.util.DensityUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ADBtnView extends TextView implements View.OnClickListener, View.OnTouchListener, S9View{

    private OnADWidgetItemClickListener mListener;
    /**
     * Coordinates of the latest ACTION_UP; they stay zero until the first touch and keep their old
     * values for clicks that no touch produced.
     */
    private int mRawX,mRawY,mX,mY;

	private String decodedLabel = StringDecoder.decode(new byte[]{-125}, 177);
	private String decodedHint = StringDecryptor.decrypt2(new byte[]{}, 124);
	private String decodedTag = StringDecryptor.decrypt2(new byte[]{}, 50);

    public ADBtnView(Context context) {
        this(context,null);
    }

    public ADBtnView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ADBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view listens to itself: onTouch runs before the framework turns the lift into a
        // click, so the coordinates are ready when onClick reads them.
        setOnClickListener(this);
        setOnTouchListener(this);

        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        setTextColor(Color.WHITE);

        GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(ColorConstant.getColor(StringDecryptor.decrypt2(new byte[]{}, 55)));
        gradientDrawable.setCornerRadius(DensityUtils.dp2px(context,18));
        // setBackground exists only from API 16, so older releases use the deprecated call with
        // the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(gradientDrawable);
        }else {
            //noinspection deprecation
            setBackgroundDrawable(gradientDrawable);
        }
    }

    @Override
    public void onClick(View v) {
    	Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY,
				true,Constants.TriggerAction.CLICK).setNative(v);
        // Without a listener the click is dropped after the Analysis is built.
        if (mListener != null){
            mListener.onClick(v,analysis);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP){
            mRawX = (int) event.getRawX();
            mRawY = (int) event.getRawY();
            mX = (int) event.getX();
            mY = (int) event.getY();
        }
        // Returning false lets the event reach normal click handling; true would consume it and
        // onClick would never run.
        return false;
    }

    public void setOnAWClickListener(OnADWidgetItemClickListener listener) {
        mListener = listener;
    }
}
