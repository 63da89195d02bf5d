package com.vivo.unionsdk.dynamic.stability.record;

/** How long the SDK's start took: loading the client, its callback, all. */
public class StabilityRecord {
    public long clientLoadMillis;
    public long callbackMillis;
    public long totalMillis;

    @Override
    public String toString() {
        return "load=" + clientLoadMillis + "ms callback=" + callbackMillis + "ms total=" + totalMillis + "ms";
    }
}
