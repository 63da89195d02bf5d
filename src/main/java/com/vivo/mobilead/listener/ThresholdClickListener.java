package com.vivo.mobilead.listener;

import android.os.SystemClock;
import android.view.View;

/** A click listener that takes one click and ignores the clicks that follow it within a short time. */
public abstract class ThresholdClickListener implements View.OnClickListener {
    private static final long THRESHOLD_MS = 500;
    private long mLastClick;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClick != 0 && now - mLastClick < THRESHOLD_MS) {
            return;
        }
        mLastClick = now;
        onThreadholdClick(view);
    }

    public abstract void onThreadholdClick(View view);
}
