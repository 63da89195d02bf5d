/*
 * A horizontal row of five star images, then a short divider, a single-line text and a small icon.
 * initView loads three star bitmaps and creates the stars, all showing mRatingBitmap, before
 * adding the remaining children. setRating later swaps the star bitmaps to match a clamped score,
 * and setDownloadStr fills the text. Every constructor calls initView, so the stars exist before
 * either setter can be used.
 */
package com.vivo.ad.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * @Description : 评分显示和下载文本区域
 */
public class RatingDownloadView extends LinearLayout {
    /**
     * Sets both the array size and the number of stars created; mRatingCount must not exceed it,
     * or initRating would write past the end of mRatingStars.
     */
    private static final int DEFAULT_RATING_COUNT = 5;
    private static final int DEFAULT_RATING_SELECTED_COUNT = 5;
    /**
     * A gap in dp, converted to pixels in initView and used as each star's left margin.
     */
    private static final int RATING_DIVIDER = 3;
    private ImageView[] mRatingStars = new ImageView[DEFAULT_RATING_COUNT];
    private TextView mDownloadText;
    private int mRatingCount; //评分的总个数
    /**
     * Set to 5 in initView, but the stars are only redrawn from it when setRating runs.
     */
    private float mSelectedRatingCount; //评分个数
    private Bitmap mRatingBitmap; //评分的总个数背景图
    private Bitmap mFullRatingBitmap; //评分满背景图
    private Bitmap mHalfRatingBitmap; //评分半背景图
    private int mRatingDivider; //评分控件之间的间隔

    public RatingDownloadView(Context context) {
        super(context);
        initView(context);
    }

    public RatingDownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RatingDownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatingDownloadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Each star is 12x11dp with a left margin of mRatingDivider, so the first star is indented
     * too. Stars fill mRatingStars in order, so index i matches the i-th child.
     */
    private void initRating(Context context) {
        ImageView rating = null;
        for (int i = 0; i < mRatingCount; i++) {
            rating = new ImageView(context);
            rating.setImageBitmap(mRatingBitmap);
            rating.setScaleType(ImageView.ScaleType.FIT_XY);

            LayoutParams layoutParams =
                    new LayoutParams(DensityUtils.dp2px(getContext(), 12), DensityUtils.dp2px(getContext(), 11));
            layoutParams.leftMargin = mRatingDivider;
            mRatingStars[i] = rating; //显示评分
            addView(rating, layoutParams);
        }
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The bitmaps are loaded before initRating because each star takes mRatingBitmap as it is
        // created.
        mRatingBitmap = AssetsTool.getBitmap(context, StringDecoder.decode(new byte[]{}, 159));
        mFullRatingBitmap = AssetsTool.getBitmap(context, StringDecoder.decode(new byte[]{}, 237));
        mHalfRatingBitmap = AssetsTool.getBitmap(context, StringDecoder.decode(new byte[]{}, 10));
        mRatingCount = DEFAULT_RATING_COUNT;
        mSelectedRatingCount = DEFAULT_RATING_SELECTED_COUNT;
        mRatingDivider = DensityUtils.dip2px(context, RATING_DIVIDER);
        // Called before the divider, text and icon are added, so the stars are the first children
        // of the row.
        initRating(getContext());

        //分割线
        ImageView divideIv = new ImageView(context);
        divideIv.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 137)));
        divideIv.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams dividerLayout = new LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 6));
        dividerLayout.setMargins(DensityUtils.dip2px(context, 6), 0, DensityUtils.dip2px(context, 6), 0);
        addView(divideIv, dividerLayout);

        //文本
        mDownloadText = new TextView(context);
        mDownloadText.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 135)));
        mDownloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mDownloadText.setSingleLine();
        addView(mDownloadText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        //下载标志
        ImageView downloadImg = new ImageView(context);
        downloadImg.setScaleType(ImageView.ScaleType.FIT_XY);
        downloadImg.setImageDrawable(AssetsTool.getDrawable(context, StringDecoder.decode(new byte[]{}, 143)));
        int margin = DensityUtils.dip2px(context, 2);
        LayoutParams imgLayout = new LayoutParams(DensityUtils.dip2px(context, 9), DensityUtils.dip2px(context, 9));
        imgLayout.setMargins(margin, margin, margin, margin);
        addView(downloadImg, imgLayout);
    }

    /**
     * 显示下载文本
     */
    public void setDownloadStr(String downloadText) {
        mDownloadText.setText(downloadText);
    }

    /**
     * 设置评分数
     */
    public void setRating(float ratingCount) {
        // Only scores above the star count are clamped, so 7.2 becomes 5. Trace for 3.6: the floor
        // is 3, so stars 0 to 2 show full. The remainder 0.6 falls in [0.3, 0.7), so star 3 shows
        // half and star 4 shows mRatingBitmap. A score of 3.8 instead makes star 3 full, and 3.1
        // leaves it as mRatingBitmap.
        if (ratingCount > mRatingCount) {
            mSelectedRatingCount = mRatingCount;
        } else {
            mSelectedRatingCount = ratingCount;
        }
        //满分
        int fullRatingCount = (int)Math.floor(mSelectedRatingCount);
        for (int i = 0; i < fullRatingCount;i++) {
            mRatingStars[i].setImageBitmap(mFullRatingBitmap);
        }
        // Skipped when every star is full, as with a score of 5; this also keeps index
        // fullRatingCount inside the array.
        if (fullRatingCount < mRatingCount) {
            //半格
            float diffValue = mSelectedRatingCount - fullRatingCount;
            if (diffValue < 0.30f) {
                mRatingStars[fullRatingCount].setImageBitmap(mRatingBitmap);
            } else if (diffValue >= 0.30f && diffValue < 0.70f) {
                mRatingStars[fullRatingCount].setImageBitmap(mHalfRatingBitmap);
            } else {
                mRatingStars[fullRatingCount].setImageBitmap(mFullRatingBitmap);
            }
            // Resets the stars after the partial one, so a higher rating set earlier does not
            // leave stale full stars behind.
            for (int i = fullRatingCount + 1; i < mRatingCount; i++) {
                mRatingStars[i].setImageBitmap(mRatingBitmap);
            }
        }
    }
}
