package com.vivo.unionsdk.activity;

/** Told each state the SDK goes through (1 started ... 4 signed in). */
public interface ActivityListener {
    void onStateChanged(int state);
}
