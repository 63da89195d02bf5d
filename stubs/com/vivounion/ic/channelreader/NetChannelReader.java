package com.vivounion.ic.channelreader;

import android.content.Context;

import com.vivo.unionsdk.open.ChannelInfoCallback;

/**
 * Stand-in for the vendor's channel-reader library (not in the tree, not served), whose network
 * reader asks the vendor's server for the app's channel. Here no channel is known: it answers "".
 */
public class NetChannelReader {
    public static void getChannelInfo(Context context, String packageName, ChannelInfoCallback callback) {
        callback.onReadResult("");
    }
}
