package com.vivo.mobilead.unified.reward;

/**
 * Whether a reward video is playing now, and when the last one was asked for.
 */
public class RequestLimit {
    private static final RequestLimit INSTANCE = new RequestLimit();
    private volatile boolean playing;
    private volatile long lastRequestTime;

    public static RequestLimit from() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }
}
