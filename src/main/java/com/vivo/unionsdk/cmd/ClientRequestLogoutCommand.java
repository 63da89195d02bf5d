/*
 * Command "clientRequestLogout"; the int code is sent as its decimal text, e.g. 3 becomes "3".
 */
package com.vivo.unionsdk.cmd;

public class ClientRequestLogoutCommand extends BaseCommand {
    public ClientRequestLogoutCommand() {
        super("clientRequestLogout");
    }

    public void setCommandParams(int code) {
        put("code", code);
    }
}
