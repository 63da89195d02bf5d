/*
 * Starts payment by copying the app id, open id, token and signature from the PayContext into a
 * PayRequest. The request is sent through UnionSdkManager together with the host package name, and
 * the handler then waits for an asynchronous status. Status 0 continues the chain. Status -500
 * launches a client activity with error code 1002, and any other status goes to the verify
 * callback.
 */
package com.vivo.sdkplugin.handler;

import android.app.Activity;

import com.vivo.sdkplugin.PayContext;
import com.vivo.sdkplugin.callback.PayResultListener;
import com.vivo.sdkplugin.request.PayRequest;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class PayStartHandler implements PayHandler {
    @Override
    public void handle(final HandlerContext handlerContext) {

        String tag = StringDecryptor.decrypt(new byte[]{}, 236);
        LOG.d(tag, StringDecryptor.decrypt(new byte[]{}, 88));
        // The context and package name are final because the anonymous listener below reads them
        // after handle has returned.
        final PayContext payContext = (PayContext) handlerContext;
        // getActivity() is dereferenced without a null check, which relies on PayParamCheckHandler
        // having already rejected a null activity earlier in the chain.
        final String packageName = payContext.getActivity().getPackageName();
        PayRequest request = new PayRequest();
        HashMap<String, String> param = new HashMap<>();
        String appId = payContext.getAppId();
        param.put(StringDecoder.decode(new byte[]{}, 81), appId);
        String openId = payContext.getOpenId();
        param.put(StringDecoder.decode(new byte[]{}, 255), openId);
        String token = payContext.getToken();
        param.put(StringDecryptor.decrypt(new byte[]{}, 251), token);
        String signature = payContext.getSignature();
        param.put(StringDecoder.decode(new byte[]{}, 87), signature);
        request.setParams(param);
        UnionSdkManager.getInstance().sendCommandWithCallback(request, new PayResultListener() {
            @Override
            public void onResult(int status) {
                // The chain advances only on status 0, and for -500 or any other code, proceed()
                // is never called.
                if (status == 0) {
                    payContext.proceed();
                    return;
                } else if (status == -500) {
                    Activity activity = payContext.getActivity();

                    // This map is local to the listener and shadows the request's param map built
                    // above.
                    HashMap<String, String> param = new HashMap<>();
                    String errorCode = String.valueOf(1002);
                    param.put(StringDecoder.decode(new byte[]{}, 168), errorCode);
                    String errorMsg = StringDecoder.decode(new byte[]{}, 158);
                    param.put(StringDecoder.decode(new byte[]{}, 177), errorMsg);

                    String url = StringDecoder.decode(new byte[]{}, 239);
                    String finalUrl = UrlHelpers.appendParams(url, param);

                    JumpUtils.jumpToClientActivity(
                            activity,
                            finalUrl,
                            activity.getPackageName(),
                            param);
                } else {
                    // Any status other than 0 or -500, for example 3, is forwarded unchanged as
                    // verifyFailed(3).
                    payContext.getVerifyCallback().verifyFailed(status);
                }
            }
        }, packageName);
    }
}
