package com.vivo.sdkplugin.request;

import com.vivo.unionsdk.cmd.BaseCommand;

import java.util.Map;

/** Asks the game-centre app for the order of a verified pay. */
public class PayRequest2 extends BaseCommand {
    public PayRequest2() {
        super("payRequest2");
    }

    public void setParams(Map<String, String> values) {
        params.putAll(values);
    }
}
