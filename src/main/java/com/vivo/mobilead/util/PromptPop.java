/*
 * Shows a non-focusable banner near the bottom of an activity's window that names an app and, when
 * tapped, opens that app by its package name. The constructor builds the view tree and the
 * PopupWindow once. show() fills in the texts, records the package to open and asks the handler to
 * dismiss the banner after three seconds. A tap starts the package's launch intent, if there is
 * one, and then calls cancel(), which dismisses the popup and drops the handler's pending message.
 */
package com.vivo.mobilead.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class PromptPop {

    private Activity mContext;
    private PopupWindow popupWindow;
    private LinearLayout mLlPop;
    private TextView mTvPopOpen;
    private TextView mTvPopPrompt;
    /**
     * Package recorded by the latest show() call and read by the click listener when the banner is
     * tapped.
     */
    private String mAppPkg;
    private static final String PROMPT_OPEN = null;
    private static final String PROMPT_TEXT = null;
    private static final String PROMPT_TEXT_2 = null;
    private static final String POP_PROMPT_TEXT_COLOR = null;
    private static final String POP_OPEN_TEXT_COLOR = null;
    private static final String POP_BG_COLOR = null;
    private static final int POP_PADDING = 10;
    private static final int POP_MARGIN = 16;
    private static final int POP_MARGIN_BOTTOM = 45;
    private static final int POP_PROMPT_TEXT_SIZE = 14;
    private static final int POP_OPEN_TEXT_SIZE = 14;
    private static final int POP_TOP = 4;
    /**
     * Milliseconds the banner stays visible before the delayed handler message dismisses it.
     */
    private static final int DEFAULT_SHOW_TIME = 3000;

    // Dismisses the popup when the delayed message sent by show() arrives
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            popupWindow.dismiss();
            return false;
        }
    });


    public PromptPop(Activity activity) {
        mContext = activity;
        mLlPop = new LinearLayout(mContext);
        mLlPop.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 0)));
        mLlPop.setOrientation(LinearLayout.VERTICAL);
        mLlPop.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dip2px(mContext, POP_PADDING);
        // The same converted POP_PADDING value is used on all four sides.
        mLlPop.setPadding(padding, padding, padding, padding);

        mTvPopPrompt = new TextView(activity);
        mTvPopPrompt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvPopPrompt.setGravity(Gravity.CENTER);
        mTvPopPrompt.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 165)));
        mTvPopPrompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, POP_PROMPT_TEXT_SIZE);

        mTvPopOpen = new TextView(activity);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvPopOpen.setTop(DensityUtils.dip2px(activity, POP_TOP));
        mTvPopOpen.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 209)));
        mTvPopOpen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, POP_OPEN_TEXT_SIZE);
        mTvPopOpen.setGravity(Gravity.CENTER);
        mTvPopOpen.setLayoutParams(param2);

        // The listener sits on the whole container, so tapping either text or the padding around
        // them opens the app.
        mLlPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(mAppPkg);
            }
        });

        mLlPop.addView(mTvPopPrompt);
        mLlPop.addView(mTvPopOpen);


        // Width is the screen width minus one POP_MARGIN on each side; if dip2px gives 48 px for
        // 16, a 1080 px screen yields 1080 − 96 = 984 px.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        width -= DensityUtils.dip2px(mContext, POP_MARGIN) * 2;

        // The last argument is false, so the popup does not take focus from the activity.
        popupWindow = new PopupWindow(mLlPop, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // An empty BitmapDrawable gives the window a non-null background, while the visible colour
        // comes from mLlPop.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
    }

    private void startActivity(String pkg) {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            mContext.startActivity(intent);
        }
        // cancel() runs whether or not a launch intent was found, so the banner closes even when
        // getLaunchIntentForPackage returns null.
        cancel();
    }

    public void cancel() {
        popupWindow.dismiss();
        if (handler != null) {
            // Removing every pending message stops the delayed dismissal from firing after the
            // popup is already closed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    public void show(String pkg, String appName) {
        mAppPkg = pkg;
        // Clearing earlier messages makes a repeated show() restart the three-second timer, so an
        // older delayed message cannot close the new banner early.
        handler.removeCallbacksAndMessages(null);
        // The prompt is a fixed prefix, then the app name, then a fixed suffix.
        mTvPopPrompt.setText(StringDecryptor.decrypt(new byte[]{}, 122) + appName + StringDecoder.decode(new byte[]{}, 14));
        mTvPopOpen.setText(StringDecoder.decode(new byte[]{}, 105));
        // Anchored to the decor view at bottom centre and raised by POP_MARGIN_BOTTOM, converted
        // with dip2px, from the bottom edge.
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dip2px(mContext, POP_MARGIN_BOTTOM));
        handler.sendEmptyMessageDelayed(0, DEFAULT_SHOW_TIME);
    }
}
