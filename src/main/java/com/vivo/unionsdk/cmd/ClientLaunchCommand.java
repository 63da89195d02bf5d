/*
 * Command "clientLaunch", carrying channel info and SDK version, each stored as its string form.
 */
package com.vivo.unionsdk.cmd;

public class ClientLaunchCommand extends BaseCommand {
    public ClientLaunchCommand() {
        super("clientLaunch");
    }

    public void setParams(String channelInfo, String sdkVersion) {
        put("channelInfo", channelInfo);
        put("sdkVersion", sdkVersion);
    }
}
