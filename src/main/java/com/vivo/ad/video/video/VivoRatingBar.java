/*
 * Draws a horizontal row of star images whose fill shows a fractional rating. The constructor
 * loads three star bitmaps from assets, sizes the stars from the empty-star bitmap and builds five
 * full stars. setRating clamps the value and rebuilds every child ImageView, and onMeasure reports
 * a fixed size worked out from the star size, count and gap.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 星星评分控件
 */
public class VivoRatingBar extends LinearLayout {
    private static final int DEFAULT_RATING_COUNT = 5;
    private static final int DEFAULT_RATING_SELECTED_COUNT = 5;
    private static final int RATING_DIVIDER = 3;

    private Bitmap mRatingBitmap;
    private Bitmap mFullRatingBitmap;
    private Bitmap mHalfRatingBitmap;

    private int mRatingWidth;
    private int mRatingHeight;
    private int mRatingCount;
    private float mSelectedRatingCount;
    private int mRatingDivider;
    private boolean mFirstNoMargin = false;

    public VivoRatingBar(Context context) {
        this(context, null);
    }

    public VivoRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VivoRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initRating(Context context) {
        // Star i is full when the rating exceeds i+1. Otherwise it is empty below i+0.3, half up
        // to i+0.7, and full above that. For a rating of 4.5, stars 0–3 are full and star 4 is
        // half; 4.2 leaves star 4 empty.
        for (int i = 0; i < mRatingCount; i++) {
            ImageView iv = new ImageView(context);
            LayoutParams lp = new LayoutParams(mRatingWidth, mRatingHeight);
            // With mFirstNoMargin set, the first star sits flush and only the gaps between stars
            // remain.
            if (!mFirstNoMargin || i > 0) {
                lp.leftMargin = mRatingDivider;
            }
            if (mSelectedRatingCount > i + 1) {
                iv.setImageBitmap(mFullRatingBitmap);
            } else {
                if (mSelectedRatingCount < i + 0.3f) {
                    iv.setImageBitmap(mRatingBitmap);
                } else if (mSelectedRatingCount >= i + 0.3f && mSelectedRatingCount <= i + 0.7f) {
                    iv.setImageBitmap(mHalfRatingBitmap);
                } else {
                    iv.setImageBitmap(mFullRatingBitmap);
                }
            }
            addView(iv, lp);
        }
    }

    private void initView(Context context) {
        this.setOrientation(HORIZONTAL);

        String star1_1_str = StringDecryptor.decrypt2(new byte[]{}, 181);
        mRatingBitmap = AssetsTool.getBitmap(context, star1_1_str);

        String star1_0_str = StringDecoder.decode(new byte[]{}, 193);
        mFullRatingBitmap = AssetsTool.getBitmap(context, star1_0_str);

        String star1_2_str = StringDecryptor.decrypt2(new byte[]{}, 104);
        mHalfRatingBitmap = AssetsTool.getBitmap(context, star1_2_str);

        // The empty-star bitmap's pixel size becomes the default star size.
        mRatingWidth = mRatingBitmap.getWidth();
        mRatingHeight = mRatingBitmap.getHeight();
        mRatingCount = DEFAULT_RATING_COUNT;
        mSelectedRatingCount = DEFAULT_RATING_SELECTED_COUNT;
        mRatingDivider = DensityUtils.dip2px(context, RATING_DIVIDER);
        initRating(getContext());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The parent's measure spec is ignored. With 30px stars and a 6px gap, the width is 5*30 +
        // 4*6 + 10 = 184.
        int width = mRatingWidth * mRatingCount + mRatingDivider * (mRatingCount - 1) + 10;
        int height = mRatingHeight;
        setMeasuredDimension(width, height);
    }


    /**
     * Takes effect only when the stars are next rebuilt by setRating.
     */
    public void setFirstNoMargin(boolean b) {
        mFirstNoMargin = b;
    }

    public void setRating(float rating) {
        // The rating is clamped to the range 4 to mRatingCount, so setRating(2) shows four full
        // stars and one empty.
        if (rating > mRatingCount) {
            mSelectedRatingCount = mRatingCount;
        } else if (rating < 4) {
            mSelectedRatingCount = 4;
        } else {
            mSelectedRatingCount = rating;
        }
        removeAllViews();
        initRating(getContext());
    }

    /**
     * 均指设置为dp
     */
    public void setRatingSize(int width, int height) {
        // Non-positive sizes are ignored; existing stars keep their old layout params until
        // setRating rebuilds them.
        if (width > 0 && height > 0) {
            mRatingWidth = DensityUtils.dip2px(getContext(), width);
            mRatingHeight = DensityUtils.dip2px(getContext(), height);
        }
        requestLayout();
    }
}
