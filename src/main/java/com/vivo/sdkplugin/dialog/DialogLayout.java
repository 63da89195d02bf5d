/*
 * Builds a dialog body in code: a white card with rounded corners holding a centred title, a
 * content text and a row of buttons. Callers fill the texts and set click handlers through the
 * getters, then size the dialog with getDefaultLayoutParams. All sizes are given in dp or sp, so
 * they scale with the screen density.
 */
package com.vivo.sdkplugin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The SDK's dialog body built in code: a title, a text and one or two buttons. */
public class DialogLayout extends LinearLayout {
    /**
     * TWO_BUTTONS shows both buttons; SINGLE_BUTTON shows only the right one.
     */
    public enum Style {
        TWO_BUTTONS, SINGLE_BUTTON
    }

    private final TextView titleTextView;
    private final TextView contentView;
    private final TextView leftButton;
    private final TextView rightButton;

    public DialogLayout(Context context) {
        this(context, Style.TWO_BUTTONS);
    }

    public DialogLayout(Context context, Style style) {
        super(context);
        setOrientation(VERTICAL);
        // Each dp value is truncated to whole pixels; at density 2.625, 16dp gives 42px and 10dp
        // gives 26px.
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        setBackground(background);

        titleTextView = text(context, 18, Color.BLACK);
        titleTextView.setGravity(Gravity.CENTER);
        addView(titleTextView);
        contentView = text(context, 15, Color.DKGRAY);
        // The 16dp vertical padding separates the content from both the title and the buttons.
        contentView.setPadding(0, pad, 0, pad);
        addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        leftButton = button(context, Color.LTGRAY, Color.BLACK);
        rightButton = button(context, Color.rgb(0x41, 0x6c, 0xe8), Color.WHITE);
        // In SINGLE_BUTTON style the left button is still created and returned by getLeftButton,
        // but it is never added, so it does not show.
        if (style == Style.TWO_BUTTONS) {
            buttons.addView(leftButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // A width of 0 with weight 1 makes the buttons split the row equally, or lets the single
        // button fill it.
        buttons.addView(rightButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    /**
     * The background is a flat colour, so the buttons have square corners inside the rounded card.
     */
    private TextView button(Context context, int background, int textColor) {
        TextView view = text(context, 16, textColor);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(background);
        view.setPadding(0, dp(10), 0, dp(10));
        return view;
    }

    /**
     * Fixes the width at 300dp and lets the height follow the content.
     */
    public ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }
}
