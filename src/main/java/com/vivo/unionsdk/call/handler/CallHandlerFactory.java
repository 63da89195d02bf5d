/*
 * Chooses a handler by comparing the call's name with one decoded name: a match gets
 * RealNameCallHandler and anything else gets UnknownCallHandler. A null call name throws
 * NullPointerException at the equals check.
 */
package com.vivo.unionsdk.call.handler;

import com.vivo.unionsdk.open.template.SdkCall;

import app.crypto.StringDecryptor;

/**
 * Factory to create appropriate call handlers
 */
public class CallHandlerFactory {
    public static CallHandler create(SdkCall call) {
        String callType = call.getCall();

        if (callType.equals(StringDecryptor.decrypt(new byte[]{}, 120))) {
            return new RealNameCallHandler();
        }
        return new UnknownCallHandler();
    }
}
