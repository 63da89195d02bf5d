package com.vivo.unionsdk.cmd;

import android.app.Activity;

import java.util.Map;

/** Asks the game-centre app to open one of its pages (by type) for the activity, with the parameters. */
public class JumpCommand extends BaseCommand {
    public JumpCommand(Activity activity, int jumpType, Map<String, String> jumpParams) {
        super("jump");
        put("jumpType", jumpType);
        put("activity", activity == null ? null : activity.getClass().getName());
        if (jumpParams != null) {
            params.putAll(jumpParams);
        }
    }
}
