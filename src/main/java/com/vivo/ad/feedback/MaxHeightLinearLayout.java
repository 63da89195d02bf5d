/*
 * Caps the layout's measured height at a fixed maximum, while still letting it be shorter when its
 * content is.
 */
package com.vivo.ad.feedback;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** A LinearLayout that grows with its content up to a greatest height. */
public class MaxHeightLinearLayout extends LinearLayout {
    private final int mMaxHeight;

    public MaxHeightLinearLayout(Context context, int maxHeight) {
        super(context);
        mMaxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        // With a maximum of 600, a parent limit of 400 gives 400, a limit of 1000 gives 600, and
        // no limit gives 600. An exact parent size also becomes only an upper bound.
        int max = mode == View.MeasureSpec.UNSPECIFIED ? mMaxHeight : Math.min(size, mMaxHeight);
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST));
    }
}
