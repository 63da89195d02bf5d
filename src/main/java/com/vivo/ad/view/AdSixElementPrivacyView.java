/*
 * Builds a horizontal strip of the app's size, a divider, the developer name, another divider, and
 * a PrivacyAndPermission child, all as 9dp text. The constructor creates every child once.
 * setAdItemData fills the texts later, or hides the whole strip when
 * FiveElementCheckUtil.shouldShowElement rejects the ad. The privacy child receives the ad data
 * before that check, so it is updated even when the strip ends up hidden.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.ViewUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdSixElementPrivacyView extends LinearLayout {
    public PrivacyAndPermission mPrivacyAndPermission;
    private int realWidth;
    private TextView tvDeveloper;
    private TextView mTvSize;
    private int mMaxWidth;

    public AdSixElementPrivacyView(Context context) {
        this(context, null);
    }

    public AdSixElementPrivacyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdSixElementPrivacyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaxWidth = DensityUtils.dp2px(context, 147);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only a 6dp top padding is applied, which spaces the strip from whatever sits above it;
        // the sides and bottom stay flush.
        setPadding(0, DensityUtils.dip2px(getContext(), 6), 0, 0);
        setGravity(Gravity.CENTER_VERTICAL);
        initView();
    }



    private void initView() {
        setOrientation(HORIZONTAL);
        mPrivacyAndPermission = new PrivacyAndPermission(getContext());
        // setBottomPrivacy assigns mPrivacyAndPermission again. The instance it adds as a child is
        // the one that setAdItemData later feeds.
        setBottomPrivacy(getContext());
    }

    /**
     * The order of the addView calls fixes the left-to-right order: size, divider, developer,
     * divider, privacy view.
     */
    private void setBottomPrivacy(Context context) {
        mTvSize = new TextView(context);
        mTvSize.setTextColor(ColorUtil.parseColor(StringDecryptor.decrypt(new byte[]{}, 61)));
        mTvSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        addView(mTvSize);
        View View1 = new View(context);
        int l4paddinA = 4;
        // Each divider is 1dp wide and 8dp tall, with 4dp margins on both sides, and is centred
        // vertically so it lines up with the 9dp text.
        LayoutParams lp1 = new LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        lp1.leftMargin = DensityUtils.dip2px(context, 4);
        lp1.rightMargin = DensityUtils.dip2px(context, l4paddinA);
        lp1.gravity = Gravity.CENTER_VERTICAL;
        View1.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 64)));
        addView(View1, lp1);

        tvDeveloper = new TextView(this.getContext());
        tvDeveloper.setTextColor(ColorUtil.parseColor(StringDecoder.decode(new byte[]{}, 255)));
        tvDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);
        tvDeveloper.setSingleLine();
        // The weight of 1 makes the developer text the child that grows or shrinks to absorb spare
        // or missing width. With single-line END ellipsizing, a long developer name is cut short
        // with an ellipsis instead of pushing the privacy view out.
        LayoutParams tvLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        tvDeveloper.setLayoutParams(tvLp);

        addView(tvDeveloper);
        View View2 = new View(context);
        LayoutParams lp2 = new LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        lp2.leftMargin = DensityUtils.dip2px(context, 4);
        lp2.rightMargin = DensityUtils.dip2px(context, 4);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        View2.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 16)));
        addView(View2, lp2);

        mPrivacyAndPermission = new PrivacyAndPermission(getContext());
        mPrivacyAndPermission.updatePrivacy(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 179)), 9);
        mPrivacyAndPermission.setId(ViewUtils.generateViewId());

        addView(mPrivacyAndPermission);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * When shouldShowElement passes, appInfo is dereferenced without a null check, so the ad must
     * carry a NormalAppInfo in that case. GONE, unlike INVISIBLE, also frees the strip's space in
     * the parent layout.
     */
    public void setAdItemData(ADItemData adItemData, String codeId) {
        mPrivacyAndPermission.setAdItemData(adItemData, codeId);
        if(FiveElementCheckUtil.shouldShowElement(adItemData)){
            NormalAppInfo appInfo = adItemData.getNormalAppInfo();
            setVisibility(VISIBLE);

            // The size is divided by 1024 and the cast to int drops any fraction, so 5000 becomes
            // 4. Anything below 1024 would give 0, and the clamp raises that to 1, so the label
            // never shows a zero.
            int size = (int) (appInfo.getSize()/1024);
            if (size <= 0) {
                size = 1;
            }

            // The number is shown followed by a fixed suffix string.
            mTvSize.setText(size + StringDecryptor.decrypt(new byte[]{}, 88));
            tvDeveloper.setText(appInfo.getDeveloper());
        }else{
            setVisibility(GONE);
        }
    }
}
