package com.vivo.sdkplugin.model;

import com.vivo.unionsdk.net.DataResult;

/** The server's answer about an order prompt: what to show and how often to ask again. */
public class OrderResponse extends DataResult {
    private String title;
    private String content;
    private int type;
    private int count;
    private int interval;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
