/*
 * Holds one animation keyframe: a start and end value, an optional interpolator and the frame
 * where it begins and, optionally, ends. Frame numbers are turned into 0..1 progress relative to
 * the composition's start frame and duration, and both progress values are computed on first use
 * and cached. The single-value constructor makes a static keyframe with no composition, which
 * reports the full 0..1 range. The typed getters unbox and cache the start and end values.
 */
package com.vivo.mobilead.lottie.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class Keyframe<T> {

    private final LottieComposition composition;

    public final T startValue;
    public T endValue;

    public PointF inTangent = null;
    public PointF outTangent = null;
    /**
     * Float.MIN_VALUE marks "not yet computed"; a real progress equal to it would simply be
     * recomputed on each call.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    /**
     * These sentinels mark an empty cache; a value that happens to equal one is just re-read from
     * startValue or endValue each time.
     */
    private float cachedStartFloat = -3987645.8f;
    private float cachedEndFloat = -3987645.8f;
    private int cachedStartInt = 784923401;
    private int cachedEndInt = 784923401;
    public final Interpolator interpolator;
    public final float startFrame;
    public Float endFrame;


    public Keyframe(
            LottieComposition composition,
            T startValue,
            T endValue,
            Interpolator interpolator,
            float startFrame,
            Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }


    /**
     * With no composition, the progress getters return 0 and 1, so containsFrame accepts every
     * value in [0, 1).
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * The bounds are progress values, so the argument must be on the same 0..1 scale; the range is
     * half-open, so a value equal to the end progress belongs to the next keyframe.
     */
    public boolean containsFrame(float frame) {
        return frame >= getStartProgress() && frame < getEndProgress();
    }


    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }

        if (startProgress == Float.MIN_VALUE) {
            // Example: composition start frame 0, duration 100 frames, startFrame 25 gives 0.25.
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }


    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }

        if (endProgress == Float.MIN_VALUE) {
            // A null endFrame means the keyframe runs to the end of the animation.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                // Example: startFrame 25, endFrame 50, duration 100 gives 0.25 + 25/100 = 0.5.
                float durationFrames = endFrame - startFrame;
                float progressDuration = durationFrames / composition.getDurationFrames();
                endProgress = startProgress + progressDuration;
            }
        }
        return endProgress;
    }

    public boolean hasNoInterpolator() {
        return interpolator == null;
    }


    public float getStartFloat() {
        if (cachedStartFloat == -3987645.8f) {
            // The cast throws ClassCastException unless T is Float, and a null startValue throws
            // NullPointerException on unboxing.
            cachedStartFloat = (Float) startValue;
        }
        return cachedStartFloat;
    }


    public float getEndFloat() {
        if (cachedEndFloat == -3987645.8f) {
            cachedEndFloat = (Float) endValue;
        }
        return cachedEndFloat;
    }

    /**
     * Same lazy unboxing as the float getters, for keyframes whose values are Integer.
     */
    public int getStartInt() {
        if (cachedStartInt == 784923401) {
            cachedStartInt = (Integer) startValue;
        }
        return cachedStartInt;
    }


    public int getEndInt() {
        if (cachedEndInt == 784923401) {
            cachedEndInt = (Integer) endValue;
        }
        return cachedEndInt;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{

        }, 32) + startValue + StringDecryptor.decrypt2(new byte[]{

        }, 203) + endValue + StringDecryptor.decrypt2(new byte[]{

        }, 158) + startFrame + StringDecryptor.decrypt2(new byte[]{

        }, 12) + endFrame
                + StringDecoder.decode(new byte[]{

        }, 10) + interpolator
                + '}';
    }
}
