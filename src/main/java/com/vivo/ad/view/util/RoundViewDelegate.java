package com.vivo.ad.view.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/** Clips a view's drawing to a rounded rectangle of the view's size. */
public class RoundViewDelegate {
    private final View mView;
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();

    public RoundViewDelegate(View view, Context context) {
        mView = view;
    }

    public void roundRectSet(int width, int height) {
        mRect.set(0, 0, width, height);
    }

    /** Saves the canvas and clips it to the rounded rectangle; the caller restores it. */
    public void canvasSetLayer(Canvas canvas, float[] corners) {
        if (mRect.isEmpty()) {
            roundRectSet(mView.getWidth(), mView.getHeight());
        }
        canvas.save();
        mPath.reset();
        mPath.addRoundRect(mRect, corners, Path.Direction.CW);
        canvas.clipPath(mPath);
    }
}
