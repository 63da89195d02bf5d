/*
 * A parameterless command with key "clientReconnect"; its JSON argument is an empty object.
 */
package com.vivo.unionsdk.cmd;

public class ClientReconnectRemoteCommand extends BaseCommand {
    public ClientReconnectRemoteCommand() {
        super("clientReconnect");
    }
}
