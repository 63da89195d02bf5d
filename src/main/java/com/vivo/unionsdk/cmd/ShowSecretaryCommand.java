/*
 * Builds the showSecretary command, which carries no parameters of its own.
 */
package com.vivo.unionsdk.cmd;

public class ShowSecretaryCommand extends BaseCommand {
    public ShowSecretaryCommand() {
        super("showSecretary");
    }
}
