/*
 * Displays a message from the launching intent in a non-modal window pinned to the top of the
 * screen, which closes when one view is clicked or on a touch outside it. onCreate picks the
 * orientation from the shared config and sets window flags and attributes, all before
 * super.onCreate and setContentView. It then fills the text view, restyles it in landscape and
 * stores a boolean preference. getStatusBarHeight supplies the top offset for non-landscape
 * orientations.
 */
package com.obdedor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dw.wxpk.vivo.R;

import app.game.sdk.core.ui.DensityUtil2;
import app.config.loader.Logger;
import app.config.loader.PrefsHelper;
import app.config2.AppConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class MessageDialogActivity extends Activity {
    public TextView messageView;
    public String message;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        final int sdkVer = getApplicationInfo().targetSdkVersion;
        int n2 = AppConfig.getInstance().getOffset();
        // Orientation is not requested only when target SDK is 28 or more and the device runs API
        // 26 or 27; then just a warning is logged. For example, target 30 on API 27 logs, target
        // 30 on API 29 requests, and target 26 on API 27 requests.
        if (sdkVer >= 28 && Build.VERSION.SDK_INT >= 26) {
            if (Build.VERSION.SDK_INT < 28) {
                Logger.warn(StringDecryptor.decrypt(new byte[]{}, 214), StringDecryptor.decrypt(new byte[]{}, 113));
            } else {
                this.setRequestedOrientation(n2);
            }
        } else {
            this.setRequestedOrientation(n2);
        }
        // NOT_TOUCH_MODAL passes touches outside the window to windows behind it.
        // WATCH_OUTSIDE_TOUCH makes those touches arrive here as ACTION_OUTSIDE, which
        // onTouchEvent uses to close.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        Window window = this.getWindow();
        View decor = window.getDecorView();
        decor.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        params.horizontalMargin = 0.0F;
        // 0 is the landscape screen orientation
        if (n2 == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // In landscape the window sits flush at the top and spans the full width. Otherwise it
            // is moved down by the status bar height so it sits below that bar.
            params.y = 0;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.verticalMargin = 0.0F;
        } else {
            params.y = this.getStatusBarHeight();
        }
        window.setAttributes(params);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.toi);
        this.findViewById(R.id.r41).setOnClickListener(new View.OnClickListener() {
            public void onClick(View param) {
                MessageDialogActivity.this.finish();
            }
        });
        // A missing extra leaves message null, and TextView shows null as empty text.
        this.message = this.getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, 136));
        this.messageView = this.findViewById(R.id.ap3);
        if (n2 == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            Logger.info(StringDecryptor.decrypt(new byte[]{}, 18), StringDecryptor.decrypt(new byte[]{}, 217));
            // In landscape the text drops to 10sp and is left-aligned. New RelativeLayout params
            // with 10dp side margins and a 2dp top margin replace the ones from the layout file.
            this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
            this.messageView.setGravity(Gravity.LEFT);
            RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lay.leftMargin = DensityUtil2.dp2px(this, 10.0F);
            lay.rightMargin = DensityUtil2.dp2px(this, 10.0F);
            lay.topMargin = DensityUtil2.dp2px(this, 2.0F);
            this.messageView.setLayoutParams(lay);
        }
        this.messageView.setText(this.message);
        // This flag is written every time the screen is created, whatever the message.
        PrefsHelper.putBoolean(StringDecryptor.decrypt(new byte[]{}, 221), StringDecoder.decode(new byte[]{}, 48), true);
    }

    /**
     * The height comes from a dimension resource found by name. If the lookup returns id 0 the
     * result stays 0, and the 30dp fallback applies only when the lookup throws.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            int resId = this.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 202), StringDecoder.decode(new byte[]{}, 96), StringDecoder.decode(new byte[]{}, 198));
            if (resId > 0) {
                statusBarHeight = this.getResources().getDimensionPixelSize(resId);
            }
        } catch (Exception e) {
            statusBarHeight = DensityUtil2.dp2px(this, 30.0F);
        }

        return statusBarHeight;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Only outside touches are consumed and finish the screen; all other events get default
        // handling.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            this.finish();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
