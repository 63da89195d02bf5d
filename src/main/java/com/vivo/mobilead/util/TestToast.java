package com.vivo.mobilead.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.mobilead.manager.VivoAdHelper;

/**
 * Shows the SDK's test-mode message of the network that won, when there is one.
 */
public class TestToast {
    public static void show(final String msg) {
        if (TextUtils.isEmpty(msg) || VivoAdHelper.from().getContext() == null) {
            return;
        }
        MainHandlerManager.getInstance().runOnUIThread(
                () -> Toast.makeText(VivoAdHelper.from().getContext(), msg, Toast.LENGTH_SHORT).show());
    }
}
