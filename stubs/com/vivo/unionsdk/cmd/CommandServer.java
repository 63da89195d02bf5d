package com.vivo.unionsdk.cmd;

import android.content.Context;

/**
 * Stand-in for the command server inside the vendor's game-centre app (a host program that is not on
 * this machine), which knows the app type of every package that uses the SDK. Here it knows none: -1.
 */
public class CommandServer {
    private static CommandServer instance;

    public static synchronized CommandServer getInstance(Context context) {
        if (instance == null) {
            instance = new CommandServer();
        }
        return instance;
    }

    public int getAppType(String packageName) {
        return -1;
    }
}
