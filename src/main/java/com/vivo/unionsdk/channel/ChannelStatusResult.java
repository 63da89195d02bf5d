package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.net.DataResult;

/** The server's answer whether the app's channel is active. */
public class ChannelStatusResult extends DataResult {
    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isSuccess() {
        return getCode() == 200;
    }
}
