/*
 * Builds the vivoUnion command: an action name plus its payload, already JSON text, stored under
 * data.
 */
package com.vivo.unionsdk.cmd;

public class VivoUnionCommand extends BaseCommand {
    public VivoUnionCommand() {
        super("vivoUnion");
    }

    public void setCommandParams(String action, String jsonData) {
        put("action", action);
        put("data", jsonData);
    }
}
