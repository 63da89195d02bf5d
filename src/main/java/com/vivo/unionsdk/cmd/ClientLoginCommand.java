/*
 * Command "clientLogin"; the boolean isRestore goes in as the text "true" or "false".
 */
package com.vivo.unionsdk.cmd;

public class ClientLoginCommand extends BaseCommand {
    public ClientLoginCommand() {
        super("clientLogin");
    }

    public void setCommandParams(String loginInfo, boolean isRestore) {
        put("loginInfo", loginInfo);
        put("isRestore", isRestore);
    }
}
