package com.vivo.sdkplugin.handler;

/** One step of the verification chain; it calls {@code context.proceed()} to go on. */
public interface PayHandler {
    void handle(HandlerContext context);
}
