package com.vivo.unionsdk.net;

import java.io.InputStream;

/** A callback that takes the raw answer stream instead of a parsed result. */
public abstract class StreamCallback implements DataLoadCallback {
    public abstract void onStreamReceived(InputStream in);

    @Override
    public void onDataLoadSucceeded(DataResult result) {
    }
}
