/*
 * Holds the inputs of one verification request and, through HandlerContext, the chain of handlers
 * that processes it. The constructor is private, so create is the only way to get one, and it
 * always adds the same three handlers. The handlers read the request's inputs through the getters.
 */
package com.vivo.sdkplugin;

import android.app.Activity;

import com.vivo.sdkplugin.handler.AuthCheckHandler;
import com.vivo.sdkplugin.handler.HandlerContext;
import com.vivo.sdkplugin.handler.PayParamCheckHandler;
import com.vivo.sdkplugin.handler.PayStartHandler;
import com.vivo.unionsdk.open.AuthenticCallback;

/** One verification request: its parameters and the chain check, ability check, start. */
public class PayContext extends HandlerContext {
    private final AuthenticCallback verifyCallback;
    private final Activity activity;
    private final String signature;
    private final String appId;
    private final String openId;
    private final String token;

    private PayContext(AuthenticCallback verifyCallback, Activity activity, String signature, String appId,
            String openId, String token) {
        this.verifyCallback = verifyCallback;
        this.activity = activity;
        this.signature = signature;
        this.appId = appId;
        this.openId = openId;
        this.token = token;
    }

    /**
     * The fields are final, so the values passed here stay fixed for the whole chain.
     */
    public static PayContext create(AuthenticCallback verifyCallback, Activity activity, String signature,
            String appId, String openId, String token) {
        PayContext context = new PayContext(verifyCallback, activity, signature, appId, openId, token);
        // Handlers are added in this order: parameter check, then ability check, then start.
        // addHandler returns a receiver that allows the calls to be chained.
        context.addHandler(new PayParamCheckHandler())
                .addHandler(new AuthCheckHandler())
                .addHandler(new PayStartHandler());
        return context;
    }

    /**
     * The handlers report the verification outcome to this callback.
     */
    public AuthenticCallback getVerifyCallback() {
        return verifyCallback;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getSignature() {
        return signature;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }
}
