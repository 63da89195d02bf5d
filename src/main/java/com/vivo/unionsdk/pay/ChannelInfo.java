/*
 * An immutable holder for three channel strings. They are set once by the constructor and are
 * never checked, so any of them may be null.
 */
package com.vivo.unionsdk.pay;

/** The channel parameters a pay page carries. */
public class ChannelInfo {
    private final String source;
    private final String appInnerId;
    private final String channel;

    public ChannelInfo(String source, String appInnerId, String channel) {
        this.source = source;
        this.appInnerId = appInnerId;
        this.channel = channel;
    }

    public String getSource() {
        return source;
    }

    public String getAppInnerId() {
        return appInnerId;
    }

    public String getChannel() {
        return channel;
    }
}
