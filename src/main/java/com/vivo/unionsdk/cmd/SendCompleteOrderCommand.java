/*
 * Builds the sendCompleteOrder command, carrying the transNos string passed to setParams
 * unchanged.
 */
package com.vivo.unionsdk.cmd;

public class SendCompleteOrderCommand extends BaseCommand {
    public SendCompleteOrderCommand() {
        super("sendCompleteOrder");
    }

    public void setParams(String transNos) {
        put("transNos", transNos);
    }
}
