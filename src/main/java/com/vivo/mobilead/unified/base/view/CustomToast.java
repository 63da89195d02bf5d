package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** One toast in the middle of the screen, replaced by the next and cancelled on demand. */
public class CustomToast {
    private final Context mContext;
    private Toast mToast;

    public CustomToast(Context context) {
        mContext = context;
    }

    public void showToast(String text) {
        cancel();
        mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
