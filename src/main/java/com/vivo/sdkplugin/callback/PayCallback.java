/*
 * Handles callback code 50203 by reading named string parameters from the callback, packing them
 * into a VivoPayInfo and handing the result to the UnionSdkManager singleton. The build step first
 * logs the received id and returns null unless that id equals an expected decoded value, so the
 * builder runs only after that check passes.
 */
package com.vivo.sdkplugin.callback;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class PayCallback extends Callback{
    public PayCallback() {
        super(50203);
    }

    @Override
    public void doExec(Context appContext, boolean isSuccess) {
        VivoPayInfo info = buildPayInfo();
        UnionSdkManager.getInstance().notifyPayInfo(info);
    }

    private VivoPayInfo buildPayInfo() {
        String payId = getParam(StringDecoder.decode(new byte[]{}, 75));
        String msg = StringDecryptor.decrypt(new byte[]{}, 215) + payId;
        LOG.d(StringDecoder.decode(new byte[]{}, 164), msg);
        // If the received id differs from the expected decoded value, no builder is created and
        // null is returned.
        if (!TextUtils.equals(payId, StringDecryptor.decrypt(new byte[]{}, 81))) {
            return null;
        }
        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
        // Each setter takes the value of one named parameter, so a parameter that is absent gives
        // whatever getParam yields for it.
        builder.setAppId(getParam(StringDecryptor.decrypt(new byte[]{}, 81)));
        builder.setCpOrderNo(getParam(StringDecryptor.decrypt(new byte[]{}, 116)));
        builder.setProductName(getParam(StringDecryptor.decrypt(new byte[]{}, 29)));
        builder.setProductDesc(getParam(StringDecoder.decode(new byte[]{}, 12)));
        builder.setOrderAmount(getParam(StringDecryptor.decrypt(new byte[]{}, 164)));
        builder.setVivoSignature(getParam(StringDecryptor.decrypt(new byte[]{}, 229)));
        builder.setExtUid(getParam(StringDecoder.decode(new byte[]{}, 98)));
        builder.setNotifyUrl(getParam(StringDecoder.decode(new byte[]{}, 117)));
        builder.setExpireTime(getParam(StringDecryptor.decrypt(new byte[]{}, 157)));

        // Besides the setters, two extra key/value pairs are appended: the first has a fixed
        // decoded key and value, and the second carries the callback URL read from the parameters.
        builder.appendExtParams(StringDecryptor.decrypt(new byte[]{}, 160),
                StringDecryptor.decrypt(new byte[]{}, 233));
        String callbackUrl = getParam(StringDecoder.decode(new byte[]{}, 156));
        builder.appendExtParams(StringDecryptor.decrypt(new byte[]{}, 179), callbackUrl);
        builder.setExtInfo( getParam(StringDecryptor.decrypt(new byte[]{}, 50)));
        return builder.build();
    }

}
