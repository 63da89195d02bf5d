/*
 * Builds a white card in code, with 12 dp rounded corners. It holds a centred 15 sp text above a
 * row of two equal-width buttons, close then continue. Callers set the text, the button labels,
 * the continue colour and each button's listener after construction. The view keeps no other
 * state.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.view.ADButton;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.util.DensityUtils;

/** The prompt over a video that is being closed early: its text, a close and a continue button. */
public class CloseVideoPromptView extends FrameLayout {
    private final TextView mText;
    private final ADButton mClose;
    private final ADButton mContinue;

    public CloseVideoPromptView(Context context) {
        super(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DensityUtils.dip2px(context, 12));
        setBackground(bg);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        mText = new TextView(context);
        mText.setTextColor(Color.BLACK);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mText.setGravity(Gravity.CENTER);
        column.addView(mText);
        LinearLayout buttons = new LinearLayout(context);
        mClose = new ADButton(context);
        mContinue = new ADButton(context);
        // A width of 0 with weight 1 on both buttons splits the row evenly, however long their
        // labels are.
        buttons.addView(mClose, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mContinue, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        column.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The column fills the whole card, so the card's own size decides where the centred
        // content sits.
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setCloseButtonText(String text) {
        mClose.setText(text);
    }

    public void setContinueButtonText(String text) {
        mContinue.setText(text);
    }

    /**
     * The colour goes through Color.parseColor, so text such as "#FF0000" works, while a colour it
     * cannot parse throws IllegalArgumentException.
     */
    public void setContinueButtonTextColor(String color) {
        mContinue.setTextColor(Color.parseColor(color));
    }

    /**
     * The listener is set as the ADButton's widget click listener, not as a plain
     * View.OnClickListener.
     */
    public void setCloseButtonClickListener(OnADWidgetItemClickListener listener) {
        mClose.setOnADWidgetClickListener(listener);
    }

    public void setContinueButtonClickListener(OnADWidgetItemClickListener listener) {
        mContinue.setOnADWidgetClickListener(listener);
    }
}
