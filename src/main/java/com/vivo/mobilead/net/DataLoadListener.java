package com.vivo.mobilead.net;

/**
 * Hears the end of a request: its parsed answer or the failure.
 */
public interface DataLoadListener<T> {
    void onDataLoadSucceeded(T data);

    void onDataLoadFailed(DataLoadError error);
}
