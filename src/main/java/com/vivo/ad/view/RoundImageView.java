package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.vivo.ad.view.util.RoundViewDelegate;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

/** An image with rounded corners that keeps where it was touched and hands a click on to its listener. */
public class RoundImageView extends ImageView implements View.OnClickListener {
    protected int mX;
    protected int mY;
    protected int mRawX;
    protected int mRawY;
    protected OnADWidgetItemClickListener mOnADWidgetClickListener;
    private float[] mRadii;
    private boolean mGif;
    private RoundViewDelegate mDelegate;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public RoundImageView(Context context, float[] cornerRadius) {
        super(context);
        init(context, cornerRadius);
    }

    public RoundImageView(Context context, int radius) {
        super(context);
        init(context, radius == 0 ? null : new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    private void init(Context context, float[] radii) {
        mRadii = radii;
        mDelegate = new RoundViewDelegate(this, context);
        setOnClickListener(this);
    }

    /** A gif draws its own rounding; this view then draws as a plain image. */
    public void setGif(boolean gif) {
        mGif = gif;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDelegate.roundRectSet(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRadii == null || mGif) {
            super.onDraw(canvas);
            return;
        }
        mDelegate.canvasSetLayer(canvas, mRadii);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mRawX = (int) event.getRawX();
            mRawY = (int) event.getRawY();
            mX = (int) event.getX();
            mY = (int) event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK));
        }
    }

    public void setOnADWidgetClickListener(OnADWidgetItemClickListener listener) {
        mOnADWidgetClickListener = listener;
    }
}
