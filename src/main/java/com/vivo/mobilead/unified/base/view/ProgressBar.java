/*
 * Draws a filled progress bar whose length is the progress fraction times the view width, using a
 * line stroke as thick as the view is tall. onSizeChanged and setProgress both recompute the pixel
 * length, so the bar is correct whichever of them happens first.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.unified.base.annotation.Nullable;

import app.crypto.StringDecryptor;

public class ProgressBar extends View {

    private Paint paint = new Paint();
    private int width;
    private int height;
    private int progressLength;
    private float progress;
    
    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 220)));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while the length is zero or negative, for example at zero progress or
        // before layout when the width is still 0.
        if (progressLength <= 0) {
            return;
        }
        canvas.drawLine(0, height / 2, progressLength, height / 2, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // The stroke is as wide as the view is tall and the line runs along the vertical center,
        // so the bar fills the full height.
        paint.setStrokeWidth(height);
        progressLength = (int) (width * progress);
    }

    /**
     * For example, a width of 300 with per 0.25 gives 75 pixels, and 0.333 gives 99.9, which the
     * int cast truncates to 99.
     */
    public void setProgress(float per) {
        this.progress = per;
        progressLength = (int) (width * progress);
        invalidate();
    }
}
