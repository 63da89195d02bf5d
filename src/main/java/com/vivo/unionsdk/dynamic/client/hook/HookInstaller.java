package com.vivo.unionsdk.dynamic.client.hook;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

/**
 * Installs the plug-in client's hooks named by the start config, then runs {@code onInstalled} on
 * the main thread. The built-in client has no hooks to install.
 */
public class HookInstaller {
    public static void install(Context context, String hookConfig, SafetyTask onInstalled) {
        LOG.d("HookInstaller", "hooks: " + hookConfig);
        ThreadUtils.runOnUiThread(onInstalled);
    }
}
