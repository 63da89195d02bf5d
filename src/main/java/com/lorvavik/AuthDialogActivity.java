/*
 * Shows a centered, full-width dialog screen that closes only when its confirm view is clicked.
 * Touches on the activity are reported as unhandled and the back key is ignored, so that click is
 * the one exit this class provides. Orientation and the shared config's attach run before
 * super.onCreate.
 */
package com.lorvavik;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.dw.wxpk.vivo.R;

import app.config2.AppConfig;

public class AuthDialogActivity extends FragmentActivity implements View.OnClickListener {

    public void onClick(View v) {
        if (v.getId() == R.id.vivo_auth_confirm) {
            finish();
        }
    }

    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        // The orientation request is skipped on API 26 only; every other level applies the
        // configured value.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(AppConfig.getInstance().getOffset());
        }
        AppConfig.getInstance().attach(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_auth_dialog);
        findViewById(R.id.vivo_auth_confirm).setOnClickListener(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports every touch as unhandled, so nothing here closes the screen.
        return false;
    }

    /**
     * The empty body keeps the back key from finishing the dialog.
     */
    public void onBackPressed() {
    }
}
