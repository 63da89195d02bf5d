/*
 * Bridges a real-name info request to the SDK call pipeline. It builds an SdkCall from a decoded
 * call name, with the activity as context and a callback that maps the returned string map back
 * onto VivoRealNameInfoCallback.
 */
package com.vivo.unionsdk.client2;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.open.template.SdkCallback;
import com.vivo.unionsdk.utils.Helpers;

import java.util.Map;

import app.crypto.StringDecryptor;

public class RealNameQuery {
    public static void queryRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        SdkCallback sdkCallback = new SdkCallback() {
            @Override
            public void onSdkResult(Map<String, String> bundle) {
                // A missing or unparsable success value counts as false and routes to the failure
                // callback; on success a missing real value defaults to false and a missing age to
                // 0.
                boolean succ = Helpers.stringToBoolean(bundle.get(StringDecryptor.decrypt(new byte[]{}, 108)), false);
                if (succ) {
                    boolean real = Helpers.stringToBoolean(bundle.get(StringDecryptor.decrypt(new byte[]{}, 30)), false);
                    int age = Helpers.stringToInt(bundle.get(StringDecryptor.decrypt(new byte[]{}, 100)), 0);
                    callback.onGetRealNameInfoSucc(real, age);
                } else {
                    callback.onGetRealNameInfoFailed();
                }
            }
        };
        SdkCall.newCall(StringDecryptor.decrypt(new byte[]{}, 90))
                .withContext(activity)
                .setCallback(sdkCallback)
                .call();
    }
}
