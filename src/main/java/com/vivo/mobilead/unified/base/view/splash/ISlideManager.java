package com.vivo.mobilead.unified.base.view.splash;

import android.content.Context;
import android.util.Pair;

import com.vivo.ad.model.ActiveButton;
import com.vivo.ad.model.TriggerThreshold;

import java.util.ArrayList;
import java.util.List;

/** Keeps the points of one slide gesture and tells whether it went as far (dp) as the ad's threshold asks. */
public class ISlideManager {
    private static final float DEFAULT_DISTANCE_DP = 10;
    private final List<Pair<Float, Float>> mPoints = new ArrayList<>();
    private final float mDensity;
    private final double mThreshold;

    public ISlideManager(Context context, ActiveButton activeButton) {
        mDensity = context.getResources().getDisplayMetrics().density;
        TriggerThreshold threshold = activeButton == null ? null : activeButton.getTriggerThreshold();
        mThreshold = threshold != null ? threshold.getDistance() : DEFAULT_DISTANCE_DP;
    }

    public void clearCoordinateArray() {
        mPoints.clear();
    }

    public void addCoordinateArray(Pair<Float, Float> point) {
        mPoints.add(point);
    }

    /** The farthest (dp) that the gesture got from where it began. */
    public double getCurrentMaxSlideDistance(ActiveButton activeButton) {
        double max = 0;
        if (mPoints.isEmpty()) {
            return max;
        }
        Pair<Float, Float> start = mPoints.get(0);
        for (Pair<Float, Float> point : mPoints) {
            max = Math.max(max, Math.hypot(point.first - start.first, point.second - start.second) / mDensity);
        }
        return max;
    }

    public boolean isSlideDistanceReached(double distance) {
        return distance >= mThreshold;
    }
}
