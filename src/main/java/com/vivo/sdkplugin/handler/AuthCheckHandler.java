/*
 * Checks one capability through AuthManager.checkApkAbility2. If the capability is available, the
 * handler chain continues through proceed(). If not, the chain stops here and a client activity is
 * launched with error code 1002 and a decoded message as URL parameters.
 */
package com.vivo.sdkplugin.handler;

import android.app.Activity;

import com.vivo.sdkplugin.PayContext;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.auth.AuthManager;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class AuthCheckHandler implements PayHandler {

    /**
     * The handler context is cast to PayContext, so any other HandlerContext would throw
     * ClassCastException. The same map is appended to the URL and also passed alongside it to the
     * jump call.
     */
    private void jumpToClient(HandlerContext handlerContext) {
        PayContext authContext = (PayContext) handlerContext;
        Activity activity = authContext.getActivity();

        HashMap<String, String> param = new HashMap<>();
        String errorCode = String.valueOf(1002);
        param.put(StringDecryptor.decrypt(new byte[]{}, 219), errorCode);

        String errorMsg = StringDecryptor.decrypt(new byte[]{}, 89);
        param.put(StringDecoder.decode(new byte[]{}, 2), errorMsg);

        String url = StringDecryptor.decrypt(new byte[]{}, 177);
        String finalUrl = UrlHelpers.appendParams(url, param);
        JumpUtils.jumpToClientActivity(activity,
                finalUrl,
                activity.getPackageName(),
                param);
    }

    @Override
    public void handle(HandlerContext handlerContext) {
        String str = StringDecoder.decode(new byte[]{}, 183);
        LOG.d(str, StringDecryptor.decrypt(new byte[]{}, 218));
        boolean enable = AuthManager.getInstance().checkApkAbility2(StringDecoder.decode(new byte[]{}, 58));
        // proceed() is called only on this branch, so when the capability is missing, later
        // handlers in the chain do not run.
        if (enable) {
            LOG.d(StringDecoder.decode(new byte[]{}, 232),
                    StringDecryptor.decrypt(new byte[]{}, 216));
            handlerContext.proceed();
        } else {
            // Not available here: hand over to the client activity instead
            LOG.d(StringDecoder.decode(new byte[]{}, 114),
                    StringDecoder.decode(new byte[]{}, 218));
            jumpToClient(handlerContext);
        }
    }
}
