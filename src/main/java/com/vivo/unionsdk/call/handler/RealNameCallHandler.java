/*
 * Forwards a real-name call to the SDK client and turns the client's callback into a string map
 * for the call's own callback. It casts the call's context to Activity. On failure it sends a
 * one-entry map. On success it sends three entries: a true flag, the real-name flag and the age,
 * each written with String.valueOf.
 */
package com.vivo.unionsdk.call.handler;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * Handle real-name information acquisition calls
 */
public class RealNameCallHandler implements CallHandler {

    @Override
    public void handle(ISdkClient client, SdkCall call) {
        // The cast throws ClassCastException when the call was built with a context that is not an
        // Activity.
        client.getRealNameInfo((Activity) call.getContext(), new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoFailed() {
                Map<String, String> result = new HashMap<>();
                result.put(StringDecryptor.decrypt(new byte[]{}, 125), String.valueOf(true));
                call.getCallback().onSdkResult(result);
            }

            @Override
            public void onGetRealNameInfoSucc(boolean real, int age) {
                Map<String, String> result = new HashMap<>();
                result.put(StringDecoder.decode(new byte[]{}, 253), String.valueOf(true));
                result.put(StringDecryptor.decrypt(new byte[]{}, 242), String.valueOf(real));
                result.put(StringDecryptor.decrypt(new byte[]{}, 203), String.valueOf(age));
                call.getCallback().onSdkResult(result);
            }
        });
    }
}
