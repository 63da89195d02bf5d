/*
 * Builds a vertical splash layout: an upper RelativeLayout that takes all spare height, and a
 * white bottom strip that shows the host app's icon beside a title and a description line. The
 * constructor must create the parent views before the app info views, because the latter are added
 * into mBottomView, and then fills in default text through setAppInfo. When support is enabled,
 * callers can replace the strip's contents with their own view. Both areas are reached through the
 * container getters.
 */
package com.vivo.mobilead.splash;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.SubString;
import com.vivo.mobilead.util.VADLog;

import app.crypto.StringDecryptor;

public class SplashContainerWithLogo extends BaseSplashContainer {
    private RoundImageView mAppIconView;
    private TextView mTitleView, mDescView;
    private static final int MAX_TITLE_LENGTH = 5;
    private static final int MAX_DESC_LENGTH = 8;

    private CustomSplashBottomView customSplashBottomView;
    private LinearLayout mBottomView;
    private RelativeLayout mContainerView;
    private int appInfoWidth; // 用来计算字体大小
    private boolean isSupport = false;


    public SplashContainerWithLogo(Context context) {
        this(context, false);
    }

    public SplashContainerWithLogo(Context context, boolean isSupport) {
        super(context);
        this.isSupport = isSupport;
        setOrientation(LinearLayout.VERTICAL);
        appInfoWidth = DensityUtils.dp2px(getContext(), 96);
        createParentView();
        createAppInfoView();
        // Passing nulls fills the views with the app label and the default description, so the
        // strip is never blank before an ad sets its own text.
        setAppInfo(null, null);
    }

    private void createAppInfoView() {
        mAppIconView = new RoundImageView(getContext(), DensityUtils.dp2px(getContext(), 8));
        // The icon starts as the host app's launcher icon in a 42.67dp square with FIT_XY, so
        // non-square images are stretched to fit.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 42.67f), DensityUtils.dp2px(getContext(), 42.67f));
        mAppIconView.setLayoutParams(iconParams);
        mAppIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        mAppIconView.setImageDrawable(getContext().getApplicationInfo().loadIcon(getContext().getPackageManager()));
        LinearLayout mAppInfoView = new LinearLayout(getContext());
        mAppInfoView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mAppInfoView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams appInfoLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        appInfoLayoutParams.setMargins(DensityUtils.dp2px(getContext(), 4), 0, 0, 0);
        mAppInfoView.setLayoutParams(appInfoLayoutParams);
        getContext().getPackageManager().getApplicationIcon(getContext().getApplicationInfo());
        mTitleView = new TextView(getContext());
        mTitleView.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 13)));
        mTitleView.setSingleLine();
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleView.setLayoutParams(textParams);
        mAppInfoView.addView(mTitleView);

        mDescView = new TextView(getContext());
        mDescView.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 255)));
        mDescView.setSingleLine();
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.setMargins(0, DensityUtils.dp2px(getContext(), 0), 0, 0);
        mDescView.setLayoutParams(descParams);
        mAppInfoView.addView(mDescView);

        // mBottomView exists here only because createParentView ran first; reversing the two
        // constructor calls would throw a NullPointerException.
        mBottomView.addView(mAppIconView);
        mBottomView.addView(mAppInfoView);
    }

    private void createParentView() {
        mContainerView = new RelativeLayout(getContext());
        // A height of MATCH_PARENT with weight 1 lets this area take whatever height the bottom
        // strip leaves in the vertical parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        mContainerView.setLayoutParams(layoutParams);
        addView(mContainerView);


        customSplashBottomView = new CustomSplashBottomView(getContext());
        customSplashBottomView.setBackgroundColor(Color.WHITE);
        addView(customSplashBottomView);

        mBottomView = new LinearLayout(getContext());
        mBottomView.setOrientation(LinearLayout.HORIZONTAL);
        mBottomView.setGravity(Gravity.CENTER);
        // FrameLayout params are used because the strip's parent, customSplashBottomView, is
        // returned as a FrameLayout; the row is fixed at 93.33dp and centres its children.
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 93.33f));
        mBottomView.setLayoutParams(bottomParams);
        customSplashBottomView.addView(mBottomView);


    }

    public void setAppInfo(String title, String desc) {
        // A null or empty title falls back to the app's label from the PackageManager, and an
        // empty desc falls back to a built-in string.
        if (TextUtils.isEmpty(title)) {
            title = getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
        }
        if (TextUtils.isEmpty(desc)) {
            desc = StringDecryptor.decrypt2(new byte[]{}, 81);
        }
        // The title is cut with a limit of 5 and the description with a limit of 8 through
        // SubString.getSubString, and both text sizes are reset to fixed dip values on every call.
        String titleStr = getFitString(title, MAX_TITLE_LENGTH);
        String descStr = getFitString(desc, MAX_DESC_LENGTH);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.33f);
        mTitleView.setText(titleStr);
        mDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        mDescView.setText(descStr);
    }

    private String getFitString(String title, int maxLength) {
        // Returns "" for null or empty input without calling SubString.
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        return SubString.getSubString(title, maxLength);
    }

    private int getFontSizeByText(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        return appInfoWidth / text.length();
    }

    /**
     * 用于设置底部自定义splash
     *
     * @param view 底部view
     */
    public void setCustomSplashBottomView(View view) {
        // A null view is rejected with IllegalArgumentException even when support is off.
        if (view == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt2(new byte[]{}, 56));
        }
        // Only when support is on is the default icon and text row removed; later setAppInfo calls
        // still update those detached TextViews, but they are no longer shown. Otherwise the
        // passed view is ignored.
        if (customSplashBottomView != null && isSupport) {
            customSplashBottomView.removeAllViews();
            customSplashBottomView.addView(view);
        }
        // Logs in both cases, whether or not the view was swapped.
        VADLog.e(getClass().getSimpleName(), StringDecryptor.decrypt2(new byte[]{}, 250));
    }

    @Override
    public FrameLayout getBottomContainer() {
        return customSplashBottomView;
    }

    @Override
    public RelativeLayout getContainerView() {
        return mContainerView;
    }
}
