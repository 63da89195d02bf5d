package com.sdk.base;

import android.app.Application;
import android.content.Context;

/** A part's application hook: the Application hands it its start steps. */
public abstract class ApplicationAgent {
    private boolean initFinished;

    public abstract void attachBaseContext(Application app, Context base);

    public abstract void onCreate(Application app);

    /** The pay type of the part's channel. */
    public abstract int getPayType();

    public void onInitFinish() {
        initFinished = true;
    }

    public boolean isInitFinished() {
        return initFinished;
    }
}
