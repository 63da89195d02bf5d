package com.infobar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The bar of a native ad template that holds the ad's action button (its call-to-action text). */
public class AdInfoBar extends LinearLayout {
    private final TextView actionButton;

    public AdInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        actionButton = new TextView(context);
        actionButton.setGravity(Gravity.CENTER);
        addView(actionButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getActionButton() {
        return actionButton;
    }

    /** The bar's background colour. */
    public void setPrimaryColor(int color) {
        setBackgroundColor(color);
    }

    /** The action button's text colour. */
    public void setSecondaryColor(int color) {
        actionButton.setTextColor(color);
    }
}
