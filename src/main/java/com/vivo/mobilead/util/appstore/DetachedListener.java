package com.vivo.mobilead.util.appstore;

/**
 * Hears that a view was taken off its window.
 */
public interface DetachedListener {
    void onDetach();
}
