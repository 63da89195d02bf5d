/*
 * Receives the outcome of one request: a parsed result or an error.
 */
package com.vivo.unionsdk.net;

public interface DataLoadCallback {
    void onDataLoadSucceeded(DataResult result);

    void onDataLoadFailed(DataLoadError2 error);
}
