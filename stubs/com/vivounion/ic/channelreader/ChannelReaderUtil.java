package com.vivounion.ic.channelreader;

import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;

/**
 * Stand-in for the vendor's channel-reader library (not in the tree, not served). The APK built
 * here carries no channel block, so it finds none.
 */
public class ChannelReaderUtil {
    /** 1: the channel is in the v1 (zip) place, 2: in the v2 signing block, 0: none. */
    public static int getMode(File apk, String packageName) {
        return 0;
    }

    public static ChannalInfo readChannel(File apk, String packageName) {
        return new ChannalInfo(null, null);
    }
}
