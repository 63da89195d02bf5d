/*
 * Holds per-process client details in one shared instance: the uid and screen size live only in
 * memory, while the channel id is read from ChannelPrefs on each call.
 */
package com.vivo.unionsdk;

import android.content.Context;

/** What the SDK tells the game-centre app about this client: account, channel, assist-view position. */
public class ClientInfo {
    private static ClientInfo instance;
    private final Context context;
    private String uid;
    private int[] screenSize;

    private ClientInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ClientInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ClientInfo(context);
        }
        return instance;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Null until setUid is called.
     */
    public String getLoginInfo() {
        return uid;
    }

    public String getChannelId() {
        return ChannelPrefs.getInstance(context).getChannel();
    }

    public void setScreenSize(int x, int y) {
        screenSize = new int[] {x, y};
    }

    /**
     * Null before setScreenSize is called; returns the stored array itself, so changes made by the
     * caller show in later reads.
     */
    public int[] getScreenSize() {
        return screenSize;
    }
}
