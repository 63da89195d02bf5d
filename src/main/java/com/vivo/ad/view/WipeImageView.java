package com.vivo.ad.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

/**
 * An ad image that answers a wipe: a finger moved over it for at least the threshold (dp) is a wipe, a touch
 * that hardly moves is a click; either goes to the listener with where it happened.
 */
public class WipeImageView extends ImageView {
    private static final int CLICK_SLOP_DP = 8;
    private OnADWidgetItemClickListener mListener;
    private double mDistanceThreshold;
    private double mDistance;
    private float mLastX;
    private float mLastY;
    private float mDownX;
    private float mDownY;

    public WipeImageView(Context context) {
        super(context);
        setClickable(true);
    }

    public void setOnADWidgetClickListener(OnADWidgetItemClickListener listener) {
        mListener = listener;
    }

    public void setDistanceThreshold(double distanceDp) {
        mDistanceThreshold = distanceDp;
    }

    /** The length (dp) of the last wipe. */
    public double getDistance() {
        return mDistance;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDistance = 0;
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                mDistance += toDp(Math.hypot(x - mLastX, y - mLastY));
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                mDistance += toDp(Math.hypot(x - mLastX, y - mLastY));
                Constants.TriggerAction action = null;
                if (mDistance >= mDistanceThreshold && mDistance > CLICK_SLOP_DP) {
                    action = Constants.TriggerAction.WIPE;
                } else if (toDp(Math.hypot(x - mDownX, y - mDownY)) <= CLICK_SLOP_DP) {
                    action = Constants.TriggerAction.CLICK;
                }
                if (action != null && mListener != null) {
                    mListener.onClick(this, new Analysis().setRawX((int) event.getRawX()).setRawY((int) event.getRawY())
                            .setX((int) x).setY((int) y).setDistance(mDistance).setTriggerAction(action).setNative(this));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private double toDp(double px) {
        return px / getResources().getDisplayMetrics().density;
    }
}
