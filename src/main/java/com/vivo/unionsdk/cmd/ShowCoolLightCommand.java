/*
 * Builds the showCoolLight command, carrying the level passed to setLevel.
 */
package com.vivo.unionsdk.cmd;

public class ShowCoolLightCommand extends BaseCommand {
    public ShowCoolLightCommand() {
        super("showCoolLight");
    }

    public void setLevel(int level) {
        put("level", level);
    }
}
