/*
 * Handles any call name the factory does not recognize by only logging an error with that name
 * appended; the call's callback is never invoked, so the caller gets no result.
 */
package com.vivo.unionsdk.call.handler;

import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * Handle unknown calls
 */
public class UnknownCallHandler implements CallHandler {

    @Override
    public void handle(ISdkClient client, SdkCall call) {
        LOG.e(StringDecoder.decode(new byte[]{}, 113), StringDecryptor.decrypt(new byte[]{}, 74) + call.getCall());
    }
}
