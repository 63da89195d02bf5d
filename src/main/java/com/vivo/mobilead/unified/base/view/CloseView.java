/*
 * Builds a vertical panel with a bold title, a description and a row of two equal-width text
 * actions, all created in the constructor. dispatchTouchEvent stores the coordinates of every
 * ACTION_UP inside the panel before passing the event on. The left and right click handlers wrap
 * those coordinates into a CoordinateInfo and pass it to onLeftClick or onRightClick of the
 * listener set through setActionClickListener. When no listener is set, a tap on either action
 * does nothing.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.ActionClickListener;
import com.vivo.mobilead.unified.base.view.dialog.coordinate.CoordinateInfo;
import com.vivo.mobilead.util.DensityUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class CloseView extends LinearLayout {
    private static final String TITLE = null;
    private static final String DESC = null;
    private static final String ACTION_LEFT = null;
    private static final String ACTION_RIGHT = null;

    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvLeft;
    private TextView tvRight;
    private int mX, mY, mRawX, mRawY;
    private ActionClickListener actionClickListener;

    public CloseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // This gives 20 dp of padding on every side, with children centered horizontally.
        int padding = DensityUtils.dip2px(context, 20);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // title
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setText(StringDecryptor.decrypt2(new byte[]{}, 13));
        tvTitle.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(tvTitle, layoutParams);

        // desc
        tvDesc = new TextView(context);
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.33f);
        tvDesc.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 240)));
        tvDesc.setText(StringDecryptor.decrypt2(new byte[]{}, 183));
        LayoutParams descParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.topMargin = DensityUtils.dip2px(context, 13.33f);

        addView(tvDesc, descParams);

        // bottom action
        LinearLayout llActions = new LinearLayout(context);
        llActions.setOrientation(HORIZONTAL);
        // These params are attached at the end, when the finished row is added with a 34.67 dp top
        // margin.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dip2px(context, 34.67f);

        // left
        tvLeft = new TextView(context);
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
        tvLeft.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 110)));
        tvLeft.setText(StringDecryptor.decrypt2(new byte[]{}, 139));
        tvLeft.setGravity(Gravity.CENTER);
        LayoutParams leftParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Both actions use MATCH_PARENT with weight 1, so the negative leftover space is split
        // equally. For a 300 px row, each gets 300 + (300 - 600) / 2 = 150 px, which is half.
        leftParams.weight = 1;
        llActions.addView(tvLeft, leftParams);
        tvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionClickListener != null) {
                    // The coordinates were set by this panel's dispatchTouchEvent, which sees the
                    // up event before the child performs its click.
                    CoordinateInfo info = new CoordinateInfo(mRawX, mRawY, mX, mY);
                    actionClickListener.onLeftClick(info, Constants.TriggerAction.CLICK);
                }
            }
        });

        // right
        tvRight = new TextView(context);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
        tvRight.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 44)));
        tvRight.setText(StringDecoder.decode(new byte[]{}, 198));
        tvRight.setGravity(Gravity.CENTER);
        LayoutParams rightParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rightParams.weight = 1;
        llActions.addView(tvRight, rightParams);
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionClickListener != null) {
                    CoordinateInfo info = new CoordinateInfo(mRawX, mRawY, mX, mY);
                    actionClickListener.onRightClick(info, Constants.TriggerAction.CLICK);
                }
            }
        });

        addView(llActions, params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Overriding dispatch catches up events aimed at any child, because a parent dispatches
        // every touch in its area. getX and getY here are relative to this panel rather than to
        // the tapped child; the raw values are screen coordinates.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mX = (int) event.getX();
            mY = (int) event.getY();
            mRawX = (int) event.getRawX();
            mRawY = (int) event.getRawY();
        }
        // Calling super lets the children still receive the event, so their click listeners fire.
        return super.dispatchTouchEvent(event);
    }

    public void setActionClickListener(ActionClickListener listener) {
        this.actionClickListener = listener;
    }
}
