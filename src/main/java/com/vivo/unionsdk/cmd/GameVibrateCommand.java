/*
 * Command "gameVibrate"; setEffectID stores the int as text, e.g. 12 becomes "12".
 */
package com.vivo.unionsdk.cmd;

public class GameVibrateCommand extends BaseCommand {
    public GameVibrateCommand() {
        super("gameVibrate");
    }

    public void setEffectID(int effectID) {
        put("effectID", effectID);
    }
}
