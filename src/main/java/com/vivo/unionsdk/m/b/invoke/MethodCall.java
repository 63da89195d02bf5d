/*
 * Stores a reflected method with its arguments so the call can be queued and later replayed
 * against a target object. Failures are logged and reported to the proxy client's crash handler,
 * except for one method name.
 */
package com.vivo.unionsdk.m.b.invoke;

import com.vivo.unionsdk.client2.SdkManager;
import com.vivo.unionsdk.utils.LOG;

import java.lang.reflect.Method;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class MethodCall {

    private Method method;
    private Object[] args = null;

    public MethodCall(Method method, Object[] args) {
        this.method = method;
        this.args = args;
    }

    /**
     * Runs the stored method on o and catches any Throwable, so a failed replay never stops the
     * caller.
     */
    public void invoke(Object o) {
        try {
            method.invoke(o, args);
            LOG.d(StringDecoder.decode(new byte[]{}, 128), StringDecryptor.decrypt(new byte[]{}, 190) + method.getName());
        } catch (Throwable e) {
            LOG.d(StringDecoder.decode(new byte[]{}, 27), StringDecryptor.decrypt(new byte[]{}, 158) + method.getName());
            if (!StringDecryptor.decrypt(new byte[]{}, 152).equals(method.getName())) {
                SdkManager.getInstance().getProxyClient().onCrash(e);
            }
        }
    }
}
