package com.vivo.sdkplugin.handler;

import java.util.ArrayList;
import java.util.List;

/** Runs its handlers one after the other; each goes on with proceed(). */
public class HandlerContext {
    private final List<PayHandler> handlers = new ArrayList<>();
    private int next;

    public HandlerContext addHandler(PayHandler handler) {
        handlers.add(handler);
        return this;
    }

    public void start() {
        next = 0;
        proceed();
    }

    /** Runs the next handler; after the last one the chain ends (the verdict comes from the game centre). */
    public void proceed() {
        if (next < handlers.size()) {
            handlers.get(next++).handle(this);
        }
    }
}
