/*
 * Builds a centered vertical error panel: an image loaded from assets at 65x70dip, a white 14dip
 * message 30dip below it, and a white 16dip retry label 20dip below that. The retry label has a
 * drawable background and wide padding so it looks like a button. Callers attach the retry action
 * through setReryClickListener.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class H5ErrorView extends LinearLayout {
    private ImageView mIvError;
    private TextView mTvErrorDesc;
    private TextView mTvErrorRetry;

    public H5ErrorView(Context context) {
        this(context, null);
    }

    public H5ErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5ErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mIvError = new ImageView(context);
        mTvErrorDesc = new TextView(context);
        mTvErrorRetry = new TextView(context);

        // AssetsTool loads the image by asset name, and the bitmap is passed straight to the
        // ImageView.
        Bitmap bitmap = AssetsTool.getBitmap(context, StringDecryptor.decode(new byte[]{}, 155));
        mIvError.setImageBitmap(bitmap);
        // Fixed pixel size for the image, converted from 65 by 70 dip.
        LayoutParams layoutParams = new LayoutParams(DensityUtils.dip2px(context, 65), DensityUtils.dip2px(context, 70));
        mTvErrorDesc.setText(StringDecoder.decode(new byte[]{}, 74));
        mTvErrorDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTvErrorDesc.setTextColor(Color.WHITE);
        LayoutParams layoutParamsText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsText.topMargin = DensityUtils.dip2px(context, 30);

        mTvErrorRetry.setText(StringDecoder.decode(new byte[]{}, 95));
        mTvErrorRetry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTvErrorRetry.setTextColor(Color.WHITE);
        // The background drawable comes from DynamicUtil, built from the context, the value 20.67f
        // and a string argument.
        mTvErrorRetry.setBackground(DynamicUtil.getDynamicDrawable(context,
                20.67f, StringDecryptor.decode(new byte[]{}, 128)));
        // Horizontal padding of 69.71dip and vertical padding of 12.67dip make the label much
        // wider than its text; dip2px accepts these fractional dip values.
        int dip12_67 = DensityUtils.dip2px(context, 12.67f);
        int dip69_71 = DensityUtils.dip2px(context, 69.71f);
        mTvErrorRetry.setPadding(dip69_71,
                dip12_67, dip69_71,
                dip12_67);

        LayoutParams layoutParamsRetry = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsRetry.topMargin = DensityUtils.dip2px(context, 20);

        // The order of addView sets the vertical order: image, then message, then retry label.
        addView(mIvError, layoutParams);
        addView(mTvErrorDesc, layoutParamsText);
        addView(mTvErrorRetry, layoutParamsRetry);
    }

    /**
     * Replaces any click listener set before on the retry label. The null check covers the field,
     * which initView always sets during construction.
     */
    public void setReryClickListener(View.OnClickListener onClickListener) {
        if (mTvErrorRetry != null) {
            mTvErrorRetry.setOnClickListener(onClickListener);
        }
    }
}
