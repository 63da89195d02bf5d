package com.vivounion.ic.channelunit.item;

/**
 * Stand-in for the vendor's channel-reader library (not in the tree, not served): a channel read
 * from the APK. The APK built here carries none, so each read gives one that is not right.
 */
public class ChannalInfo {
    public Exception mException;
    private final String channel;

    public ChannalInfo(String channel, Exception exception) {
        this.channel = channel;
        this.mException = exception;
    }

    public boolean isRight() {
        return channel != null && !channel.isEmpty();
    }

    public String getChannel() {
        return channel;
    }
}
