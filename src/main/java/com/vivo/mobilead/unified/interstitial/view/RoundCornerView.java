/*
 * Clips its children to its background's outline and is its own click listener. onTouchEvent
 * stores the coordinates of the latest finger lift. onClick passes them to the widget listener
 * with the trigger action CLICK.
 */
package com.vivo.mobilead.unified.interstitial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

/**
 * An ad panel whose children are clipped to the outline of its (rounded) background; it keeps where it was
 * touched and hands a click on to its listener.
 */
public class RoundCornerView extends RelativeLayout implements View.OnClickListener {
    protected int x;
    protected int y;
    protected int rawX;
    protected int rawY;
    protected OnADWidgetItemClickListener onADWidgetClickListener;

    public RoundCornerView(Context context) {
        this(context, null);
    }

    public RoundCornerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clipping to the outline lets a rounded background also round the corners of its
        // children.
        setClipToOutline(true);
        setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The values are stored before super.onTouchEvent, because super handles the up and
        // triggers the click, so onClick reads this touch's coordinates.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
            x = (int) event.getX();
            y = (int) event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // With no listener the click is ignored. A click not made by touch reports the last stored
        // coordinates, or zeros if there was never a touch.
        if (onADWidgetClickListener != null) {
            onADWidgetClickListener.onClick(view, Analysis.defaultInit(rawX, rawY, x, y, false, Constants.TriggerAction.CLICK));
        }
    }

    public void setOnADWidgetClickListener(OnADWidgetItemClickListener listener) {
        onADWidgetClickListener = listener;
    }
}
