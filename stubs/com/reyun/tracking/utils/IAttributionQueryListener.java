package com.reyun.tracking.utils;

/** Stand-in for Reyun's attribution answer callback (com.reyun.tracking, not served). */
public interface IAttributionQueryListener {
    void onComplete(int code, String result);
}
