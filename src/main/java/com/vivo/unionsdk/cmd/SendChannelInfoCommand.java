/*
 * Builds the sendChannelInfo command, carrying the one channelInfo string given to setParams.
 */
package com.vivo.unionsdk.cmd;

public class SendChannelInfoCommand extends BaseCommand {
    public SendChannelInfoCommand() {
        super("sendChannelInfo");
    }

    public void setParams(String channelInfo) {
        put("channelInfo", channelInfo);
    }
}
