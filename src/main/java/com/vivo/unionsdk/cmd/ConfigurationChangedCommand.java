/*
 * A parameterless command "configurationChanged"; its JSON argument is an empty object.
 */
package com.vivo.unionsdk.cmd;

public class ConfigurationChangedCommand extends BaseCommand {
    public ConfigurationChangedCommand() {
        super("configurationChanged");
    }
}
