/*
 * A FrameLayout that derives one side from the other using a width-to-height ratio before handing
 * measurement to the normal FrameLayout pass. The ratio and a mode are read from XML attributes or
 * set through setters. The mode picks which incoming size is kept and which is forced; any other
 * mode, or a ratio of 0, leaves both specs unchanged.
 */
package com.drasanor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dw.wxpk.vivo.R;

public class AspectRatioFrameLayout extends FrameLayout {
    /**
     * Width divided by height; 0 disables resizing in every mode.
     */
    private float aspectRatio;
    /**
     * 0 makes width follow height, 1 makes height follow width; -1 and any other value leave
     * measurement untouched.
     */
    private int mode;

    public AspectRatioFrameLayout(Context context) {
        super(context);
        this.aspectRatio = 0.0f;
        this.mode = -1;
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        // The chained constructor first sets mode to -1, and the lines below then overwrite both
        // fields. Inflated views therefore default to mode 0 when the attribute is absent.
        this(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.oso, R.attr.w9k});
        // Indexes 0 and 1 follow the order of the attribute array passed above.
        this.aspectRatio = a.getFloat(0, 0.0f);
        this.mode = a.getInt(1, 0);
        // Recycling returns the TypedArray to the system pool, so it must not be read after this
        // line.
        a.recycle();
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.aspectRatio = 0.0f;
        this.mode = -1;
    }

    public float getAspectRatio() {
        return this.aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        // Takes effect at the next measure pass only; nothing here requests a new layout.
        this.aspectRatio = aspectRatio;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    // Mode 0: width follows height; mode 1: height follows width
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the incoming spec is read, not its mode. An UNSPECIFIED parent spec may
        // therefore carry a size of 0 and produce a 0 width.
        if (this.mode == 0) {
            int h = MeasureSpec.getSize(heightMeasureSpec);
            float f = this.aspectRatio;
            if (f != 0.0f) {
                // For example, a height of 400 with a ratio of 1.5 forces an exact width of 600.
                // The cast truncates, so 333 × 1.5 = 499.5 becomes 499.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (h * f), MeasureSpec.EXACTLY);
            }
        } else if (this.mode == 1) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            float f2 = this.aspectRatio;
            if (f2 != 0.0f) {
                // For example, a width of 600 with a ratio of 1.5 forces an exact height of 400.
                // The ratio is never 0 here, so the division cannot fail.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (w / f2), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
