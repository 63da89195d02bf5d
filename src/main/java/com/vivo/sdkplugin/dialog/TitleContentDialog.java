/*
 * Provides a base dialog with a title, a content text and two buttons, all taken from a
 * DialogLayout. The constructor stores hostContext, builds the layout through the overridable
 * setupContentView, binds the child views, then clears a title background. Subclasses fill in
 * texts and listeners after super() returns. The public clicked flag lets subclasses guard their
 * buttons and lets the hosting page reset them.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.crypto.StringDecryptor;

public class TitleContentDialog extends Dialog {
    public DialogLayout contentView;
    public Context hostContext;
    public boolean clicked = false;
    private TextView titleText;
    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;

    public TitleContentDialog(Context context) {
        super(context);
        // Assigned before setupContentView because overrides build their layout from hostContext.
        this.hostContext = context;

        setCanceledOnTouchOutside(false);
        setupContentView();
        // Depends on setupContentView having set contentView; if it stays null, all four views
        // stay null.
        bindViews();
        clearTitleBackground();
    }

    private void bindViews() {
        if (contentView != null) {
            titleText = contentView.getTitleTextView();
            contentText = contentView.getContentView();
            leftButton = contentView.getLeftButton();
            rightButton = contentView.getRightButton();
        }
    }

    private void clearTitleBackground() {
        try {
            // getIdentifier returns 0 for an unknown name, findViewById then gives null, and the
            // resulting exception is caught.
            findViewById(getContext().getResources().getIdentifier(StringDecryptor.decrypt2(new byte[]{}, 226),
                    null, null)).setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            // the view may not exist; nothing to clear then
        }
    }

    public void setContentText(String str) {
        if (contentText != null) {
            // Html.fromHtml interprets markup in the text; when the layout has no content view,
            // the call is skipped.
            contentText.setText(Html.fromHtml(str));
        }
    }

    public TextView setLeftButtonText(String str) {
        // There is no null check, so this needs a right button bound by bindViews; it returns the
        // view so callers can chain a click listener.
        leftButton.setText(str);
        return leftButton;
    }

    public void setupContentView() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogLayout dialogLayout = new DialogLayout(this.hostContext);
        setContentView(dialogLayout, dialogLayout.getDefaultLayoutParams());
        this.contentView = dialogLayout;
    }

    public void resetClicked() {
        clicked = false;
    }

    public View getContentText() {
        return contentText;
    }

    public Context getHostContext() {
        return hostContext;
    }

    public void setTitleText(String str) {
        if (titleText != null) {
            titleText.setText(Html.fromHtml(str));
        }
    }

    public TextView setRightButtonText(String str) {
        // Same contract as setLeftButtonText: it needs a bound button and returns it for listener
        // chaining.
        rightButton.setText(str);
        return rightButton;
    }
}
