/*
 * Builds a horizontal strip of app name, version, size and developer, each followed by a 1dp by
 * 8dp divider, and ends with a PrivacyAndPermission child. Every text is 9dp and single-line, and
 * ems caps keep the row compact. The constructor builds the children once. setAdItemData forwards
 * the ad data to the privacy child, then either fills the four texts and shows the strip, or hides
 * it with GONE when FiveElementCheckUtil.shouldShowElement rejects the ad.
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

public class AdSixElementPrivacyView1 extends LinearLayout {
    public PrivacyAndPermission mPrivacyAndPermission;
    private TextView tvDeveloper;
    private TextView mTvSize;
    private TextView mTvVersion, mTvName;

    public AdSixElementPrivacyView1(Context context) {
        this(context, null);
    }

    public AdSixElementPrivacyView1(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdSixElementPrivacyView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);
        initView();
    }


    private void initView() {
        setOrientation(HORIZONTAL);
        mPrivacyAndPermission = new PrivacyAndPermission(getContext());
        setBottomPrivacy(getContext());
    }

    /**
     * The addView order is the on-screen order from left to right. setBottomPrivacy also replaces
     * the mPrivacyAndPermission assigned in initView, and only this second instance is added to
     * the layout and receives ad data.
     */
    private void setBottomPrivacy(Context context) {

        mTvName = new TextView(context);
        mTvName.setTextColor(ColorUtil.parseColor(StringDecoder.decode(new byte[]{}, 240)));
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        // Two ems at 9dp holds only a couple of characters. With single-line END ellipsizing, a
        // longer app name is shortened to end in an ellipsis.
        mTvName.setMaxEms(2);
        mTvName.setSingleLine();
        mTvName.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTvName);
        View View1 = new View(context);
        int l4paddinA = 4;
        LayoutParams lp1 = new LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        lp1.leftMargin = DensityUtils.dip2px(context, 4);
        lp1.rightMargin = DensityUtils.dip2px(context, l4paddinA);
        lp1.gravity = Gravity.CENTER_VERTICAL;
        View1.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 40)));
        addView(View1, lp1);

        mTvVersion = new TextView(context);
        mTvVersion.setTextColor(ColorUtil.parseColor(StringDecoder.decode(new byte[]{}, 176)));
        mTvVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        // The version text has the same two-em cap but no ellipsize setting, so text that does not
        // fit is clipped at the edge instead of ending in an ellipsis.
        mTvVersion.setMaxEms(2);
        mTvVersion.setSingleLine();
        addView(mTvVersion);
        View View2 = new View(context);
        LayoutParams lp2 = new LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        lp2.leftMargin = DensityUtils.dip2px(context, 4);
        lp2.rightMargin = DensityUtils.dip2px(context, 4);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        View2.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 18)));
        addView(View2, lp2);

        mTvSize = new TextView(context);
        mTvSize.setTextColor(ColorUtil.parseColor(StringDecryptor.decrypt(new byte[]{}, 118)));
        mTvSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        // Five ems leaves room for the size number and its suffix on one line.
        mTvSize.setMaxEms(5);
        mTvSize.setSingleLine();
        addView(mTvSize);
        View View3 = new View(context);
        LayoutParams lp3 = new LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        lp3.leftMargin = DensityUtils.dip2px(context, 4);
        lp3.rightMargin = DensityUtils.dip2px(context, 4);
        lp3.gravity = Gravity.CENTER_VERTICAL;
        View3.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 214)));
        addView(View3, lp3);

        // The weight of 1 goes to the developer text only, so it is the child LinearLayout
        // stretches or shrinks when the row's width does not match the children's natural widths.
        LayoutParams tvLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        tvDeveloper = new TextView(this.getContext());
        tvDeveloper.setTextColor(ColorUtil.parseColor(StringDecryptor.decrypt(new byte[]{}, 23)));
        tvDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);
        tvDeveloper.setSingleLine();
        // The three-em cap with END ellipsizing keeps long developer names to a short prefix
        // followed by an ellipsis.
        tvDeveloper.setMaxEms(3);
        tvDeveloper.setSingleLine();
        tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);
        tvDeveloper.setLayoutParams(tvLp);

        addView(tvDeveloper);
        View View4 = new View(context);
        LayoutParams lp4 = new LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        lp4.leftMargin = DensityUtils.dip2px(context, 4);
        lp4.rightMargin = DensityUtils.dip2px(context, 4);
        lp4.gravity = Gravity.CENTER_VERTICAL;
        View4.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 209)));
        addView(View4, lp4);


        mPrivacyAndPermission = new PrivacyAndPermission(getContext());
        mPrivacyAndPermission.updatePrivacy(Color.parseColor(StringDecoder.decode(new byte[]{}, 235)), 9);
        mPrivacyAndPermission.setId(ViewUtils.generateViewId());

        addView(mPrivacyAndPermission);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * If shouldShowElement passes, getNormalAppInfo is used without a null check, so it must
     * return an object in that case. GONE also removes the strip's space from the parent layout.
     */
    public void setAdItemData(ADItemData adItemData, String codeId) {
        mPrivacyAndPermission.setAdItemData(adItemData, codeId);
        if(FiveElementCheckUtil.shouldShowElement(adItemData)){
            NormalAppInfo appInfo = adItemData.getNormalAppInfo();
            setVisibility(VISIBLE);

            // The cast to int drops any fraction after dividing by 1024, so 3000 becomes 2.
            // Results of 0 are raised to 1, so the label never reads zero.
            int size = (int) (appInfo.getSize()/1024);
            if (size <= 0) {
                size = 1;
            }

            mTvSize.setText(size + StringDecryptor.decrypt(new byte[]{}, 167));
            tvDeveloper.setText(appInfo.getDeveloper());
            // TextView shows an empty label when setText receives null.
            mTvName.setText(appInfo.getName());
            // String concatenation turns a null version name into the literal text null after the
            // prefix.
            mTvVersion.setText(StringDecryptor.decrypt(new byte[]{}, 206) + appInfo.getVersionName());
        }else{
            setVisibility(GONE);
        }
    }
}
