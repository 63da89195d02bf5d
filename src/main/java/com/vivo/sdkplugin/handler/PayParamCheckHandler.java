/*
 * Validates the PayContext before payment. The first missing item, checked in the order app id,
 * activity, verify callback, open id, token and signature, sets an error message that is logged
 * and reported as AuthManager.notifyFailed(100). The chain proceeds only when nothing is missing.
 */
package com.vivo.sdkplugin.handler;

import android.text.TextUtils;

import com.vivo.sdkplugin.PayContext;
import com.vivo.unionsdk.auth.AuthManager;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class PayParamCheckHandler implements PayHandler {

    @Override
    public void handle(HandlerContext handlerContext) {
        String str = StringDecoder.decode(new byte[]{}, 106);
        LOG.d(str, StringDecryptor.decrypt(new byte[]{}, 226));
        String errMsg = "";
        PayContext payContext = (PayContext) handlerContext;
        // The else-if chain stops at the first failure, so if both openId and token are empty,
        // only the openId message is kept.
        if (TextUtils.isEmpty(payContext.getAppId())) {
            errMsg = StringDecryptor.decrypt(new byte[]{}, 27);
        } else if (payContext.getActivity() == null) {
            errMsg = StringDecryptor.decrypt(new byte[]{}, 94);
        } else if (payContext.getVerifyCallback() == null) {
            errMsg = StringDecryptor.decrypt(new byte[]{}, 118);
        } else if (TextUtils.isEmpty(payContext.getOpenId())) {
            errMsg = StringDecryptor.decrypt(new byte[]{}, 77);
        } else if (TextUtils.isEmpty(payContext.getToken())) {
            errMsg = StringDecryptor.decrypt(new byte[]{}, 25);
        } else if (TextUtils.isEmpty(payContext.getSignature())) {
            errMsg = StringDecryptor.decrypt(new byte[]{}, 169);
        }

        // errMsg starts as "" and stays empty only when every check above passed.
        if (TextUtils.isEmpty(errMsg)) {
            LOG.i(StringDecoder.decode(new byte[]{}, 98), StringDecryptor.decrypt(new byte[]{}, 199));
            handlerContext.proceed();
        } else {
            // The message is used only for logging, and the failure reaches AuthManager solely as
            // code 100.
            errMsg = StringDecryptor.decrypt(new byte[]{}, 0) + errMsg;
            LOG.i(StringDecryptor.decrypt(new byte[]{}, 175), errMsg);
            AuthManager.getInstance().notifyFailed(100);
        }
    }
}
