package com.vivo.sdkplugin.request;

import com.vivo.unionsdk.cmd.BaseCommand;

import java.util.Map;

/** Asks the game-centre app to verify the account for a pay. */
public class PayRequest extends BaseCommand {
    public PayRequest() {
        super("payRequest");
    }

    public void setParams(Map<String, String> values) {
        params.putAll(values);
    }
}
