/*
 * An ImageSpan whose draw ignores the baseline and the bottom of the line. It draws its drawable
 * with the top-left corner at the span's x and the line's top, shifted by fixed pixel offsets. The
 * canvas is saved and restored around the translation so the drawing that follows is not shifted.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image at the start of a text, moved by an offset (px) as a corner mark. */
public class CornerMarkImageSpan extends ImageSpan {
    private final int mOffsetX;
    private final int mOffsetY;

    public CornerMarkImageSpan(Context context, Bitmap bitmap, int offsetX, int offsetY) {
        super(context, bitmap);
        mOffsetX = offsetX;
        mOffsetY = offsetY;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        canvas.translate(x + mOffsetX, top + mOffsetY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
