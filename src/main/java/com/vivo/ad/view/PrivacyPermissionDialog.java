/*
 * Builds a dialog with three tabs for an advertised app: a privacy-policy web page, a permission
 * list and a description text. In portrait it sits at the bottom of the screen; in landscape it
 * sits at the right edge. The constructor sets up the window and corner radii by orientation and
 * then builds the whole view tree once through createView. show(int) selects the first tab through
 * showPermission, which switches the visibility of the three content views, the tab text colours
 * and the underline indicators. The policy tab nests an info header and a NestedScrollWebView in a
 * WebViewScrollView, and scroll state from both is passed back to that scroll view. Show and
 * dismiss events go to ReportUtil with the ad data and mSourceAppend, and to an optional
 * OnDialogListener.
 */
package com.vivo.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vivo.ad.adapter.PermissionAdapter;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AppAdInfo;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ic.webview.NestedScrollWebView;
import com.vivo.ic.webview.WebViewScrollView;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.web.HtmlWebViewClient;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * The dialog registers itself as its own show and dismiss listener in the private constructor, so
 * reporting happens without any caller setup.
 */
public class PrivacyPermissionDialog extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    private Context mContext;
    private TextView mTvPermission;
    private TextView mTvPolicy;
    private TextView mTvDescription;
    private View mLineLeft;
    private View mLineCenter;
    private View mLineRight;
    private WebViewScrollView mScrollView;
    private NestedScrollWebView mPrivacyWebView;
    private View mPermissionListView;
    /**
     * Field initializers run after the super constructor call, so getContext() is already valid
     * here, and mCorner is ready before the constructor body builds mFloats from it.
     */
    private float mCorner = DensityUtils.dp2px(getContext(), 20);
    /**
     * Eight corner radii as (x, y) pairs in the order top-left, top-right, bottom-right,
     * bottom-left. Chosen by orientation in the constructor and shared by the content background
     * and the window background.
     */
    private float[] mFloats;

    private ADItemData mAdItemData;
    /**
     * Header row of the policy tab, kept so the scroll listener in showPermission can test whether
     * it is still on screen.
     */
    private LinearLayout mFiveInfo;
    private ScrollView mDescriptionScroView;
    private TextView mTvDescriptionText;
    // 上报使用
    private String mSourceAppend;

    /**
     * Passes theme id 0, which makes Dialog use the context's default dialog theme.
     */
    public PrivacyPermissionDialog(@NonNull Context context, ADItemData adItemData, String sourceAppend) {

        this(context, 0, adItemData, sourceAppend);

    }

    /**
     * Creates a fresh header with the app name, version, size and developer on each call, because
     * one view cannot have two parents. It is used as the ListView header and again above the
     * description text. The root uses AbsListView params because a ListView header needs them.
     */
    private View createInfoView() {

        int padding = DensityUtils.dp2px(getContext(), 20);
        int margin = DensityUtils.dp2px(getContext(), 8);

        LinearLayout rootLayout = new LinearLayout(getContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(layoutParams);

        LinearLayout layout = new LinearLayout(getContext());
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) params).setMargins(padding, padding, padding, margin);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView appName = new TextView(getContext());
        TextView developer = new TextView(getContext());

        setSizeAndColor(appName);
        setSizeAndColor(developer);

        // When there is no ad data or no NormalAppInfo, both text views are still added, just
        // empty.
        if (mAdItemData != null) {

            if (mAdItemData.getNormalAppInfo() != null) {

                NormalAppInfo normalAppInfo = mAdItemData.getNormalAppInfo();
                // The size is cast to long and divided by 1024 with integer division, so 5000
                // gives 4 and any value below 1024 gives 0.
                appName.setText(normalAppInfo.getName() + StringDecryptor.decrypt(new byte[]{}, 71) + normalAppInfo.getVersionName() + StringDecoder.decode(new byte[]{}, 180) + ((long) (normalAppInfo.getSize()) / 1024) + StringDecryptor.decrypt(new byte[]{}, 106));
                developer.setText(normalAppInfo.getDeveloper());
            }

        }

        layout.addView(appName);
        layout.addView(developer);

        rootLayout.addView(layout);

        return rootLayout;
    }

    /**
     * Like createInfoView, but it stores its root in mFiveInfo with a fixed 50dp height and
     * centres the text vertically. Calling it again replaces the view that the scroll listener
     * checks.
     */
    private View createLeftInfoView() {

        mFiveInfo = new LinearLayout(getContext());
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(getContext(), 50));
        mFiveInfo.setLayoutParams(params);
        mFiveInfo.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout layout = new LinearLayout(getContext());
        ViewGroup.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) params2).setMargins(0, DensityUtils.dp2px(getContext(), 8), 0, 0);
        layout.setLayoutParams(params2);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView appName = new TextView(getContext());
        TextView developer = new TextView(getContext());

        setSizeAndColor(appName);
        setSizeAndColor(developer);

        if (mAdItemData != null) {

            if (mAdItemData.getNormalAppInfo() != null) {

                NormalAppInfo normalAppInfo = mAdItemData.getNormalAppInfo();
                // Same label format as the permission header: integer division of the size by
                // 1024, e.g. 2048 gives 2.
                appName.setText(normalAppInfo.getName() + StringDecoder.decode(new byte[]{}, 209) + normalAppInfo.getVersionName() + StringDecoder.decode(new byte[]{}, 116) + ((long) (normalAppInfo.getSize()) / 1024) + StringDecryptor.decrypt(new byte[]{}, 252));
                developer.setText(normalAppInfo.getDeveloper());
            }

        }

        layout.addView(appName);
        layout.addView(developer);

        mFiveInfo.addView(layout);

        return mFiveInfo;
    }


    /**
     * The header must be added before setAdapter. When there is no NormalAppInfo the adapter gets
     * a null list, so only the header shows.
     */
    private View createPermissionListView() {

        ListView listView = new ListView(getContext());

        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) params).setMargins(0, 0, DensityUtils.dp2px(getContext(), 20), DensityUtils.dp2px(getContext(), 10));
        listView.addHeaderView(createInfoView());

        // mAdItemData is dereferenced here without a check, so this method requires non-null ad
        // data.
        PermissionAdapter adapter = new PermissionAdapter(mAdItemData.getNormalAppInfo() == null ? null : mAdItemData.getNormalAppInfo().getPermissionList(), getContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(layoutParams);
        listView.setDividerHeight(0);
        listView.setSelector(android.R.color.transparent);
        listView.setAdapter(adapter);
        // This call replaces the AbsListView params set above, so the list keeps the LinearLayout
        // params with a 20dp right margin and a 10dp bottom margin.
        listView.setLayoutParams(params);
        return listView;
    }

    /**
     * Builds the policy web view. Wide viewport and overview mode fit the page width, and built-in
     * zoom allows pinch zoom. The web view reports over-scroll to mScrollView.
     */
    private NestedScrollWebView createPermissionWebView() {

        NestedScrollWebView privacyPolicyView = new NestedScrollWebView(getContext());
        WebSettings settings = privacyPolicyView.getSettings();
        if (settings != null) {

            settings.setUseWideViewPort(true);
            settings.setBuiltInZoomControls(true);
            settings.setLoadWithOverviewMode(true);

        }
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyPolicyView.setLayoutParams(params);
        privacyPolicyView.setWebViewClient(new HtmlWebViewClient(getContext(), privacyPolicyView, privacyPolicyView, false, false
                , mAdItemData));

        // Runs after the view is attached and laid out. It needs mScrollView, which createView
        // assigns before calling this method.
        privacyPolicyView.post(new Runnable() {
            @Override
            public void run() {
                if (privacyPolicyView != null) {

                    ViewGroup.LayoutParams layoutParams = privacyPolicyView.getLayoutParams();
                    // A fixed 800dp height gives the web view a bounded size inside the
                    // wrap-content scroll column.
                    layoutParams.height = DensityUtils.dp2px(getContext(), 800);
                    privacyPolicyView.setLayoutParams(layoutParams);
                    // These offsets are pixels, not dp. The second call leaves the final target at
                    // the top, so the tab opens scrolled to its start.
                    mScrollView.smoothScrollTo(0, 800);
                    mScrollView.smoothScrollTo(0, 0);
                }

            }
        });


        // clampedY is true when the page cannot scroll further vertically. The outer scroll view
        // uses this flag to decide whether it should take over scrolling from the web view.
        privacyPolicyView.setOnOverScrollListener(new NestedScrollWebView.OnOverScrollListener() {
            @Override
            public void onOverScrolled(NestedScrollWebView webView, boolean clampedY) {
                mScrollView.setIsWebViewOnTop(clampedY);
            }
        });

        if (mAdItemData != null) {

            if (mAdItemData.getNormalAppInfo() != null) {

                // Loads only when NormalAppInfo exists; otherwise the web view stays blank.
                privacyPolicyView.loadUrl(mAdItemData.getNormalAppInfo().getPrivacyPolicyUrl());

            }

        }

        return privacyPolicyView;
    }

    /**
     * 设置弹框主体
     *
     * @return
     */
    private View createView() {
        // Builds the tab bar, the underline row and the three content areas, and wires the clicks.
        // The constructor must set mFloats before this runs, because the root background uses it.
        LinearLayout rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundDrawable(getBgDrawable(Color.parseColor(StringDecoder.decode(new byte[]{}, 19)), mFloats));

        // 顶部标签标题
        RelativeLayout topLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int leftMargin = DensityUtils.dp2px(getContext(), 20); // 文字左边距
        int topMargin = DensityUtils.dp2px(getContext(), 23.33f); // 文字上边距
        int rightMargin = DensityUtils.dp2px(getContext(), 26); // 关闭按钮右边距
        int bottomMargin = DensityUtils.dp2px(getContext(), 23.33f); // 文字下边距

        mTvPolicy = new TextView(getContext());
        mTvPolicy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTvPolicy.setText(StringDecryptor.decrypt(new byte[]{}, 42));
        // Each tab needs an id so the next tab can be placed RIGHT_OF it. The tabs chain policy,
        // then permission, then description.
        mTvPolicy.setId(View.generateViewId());
        mTvPolicy.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 150)));
        RelativeLayout.LayoutParams policyLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        policyLayoutParams.leftMargin = leftMargin;
        policyLayoutParams.topMargin = topMargin;
        policyLayoutParams.bottomMargin = bottomMargin;
        policyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        topLayout.addView(mTvPolicy, policyLayoutParams);

        mTvPermission = new TextView(getContext());
        mTvPermission.setText(StringDecoder.decode(new byte[]{}, 46));
        mTvPermission.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTvPermission.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 246)));
        mTvPermission.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams permissionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        permissionLayoutParams.leftMargin = leftMargin;
        permissionLayoutParams.topMargin = topMargin;
        permissionLayoutParams.bottomMargin = bottomMargin;
        permissionLayoutParams.addRule(RelativeLayout.RIGHT_OF, mTvPolicy.getId());
        topLayout.addView(mTvPermission, permissionLayoutParams);

        mTvDescription = new TextView(getContext());
        mTvDescription.setText(StringDecryptor.decrypt(new byte[]{}, 55));
        mTvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTvDescription.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 231)));
        mTvDescription.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams descriptionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descriptionLayoutParams.leftMargin = leftMargin;
        descriptionLayoutParams.topMargin = topMargin;
        descriptionLayoutParams.bottomMargin = bottomMargin;
        descriptionLayoutParams.addRule(RelativeLayout.RIGHT_OF, mTvPermission.getId());
        topLayout.addView(mTvDescription, descriptionLayoutParams);

        // Close button, 25dp square, centred vertically on the right. Its click dismisses the
        // dialog.
        ImageView imageView = new ImageView(getContext());
        imageView.setBackground(AssetsTool.getDrawable(getContext(), StringDecoder.decode(new byte[]{}, 20)));
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getContext(), 25), DensityUtils.dip2px(getContext(), 25));
        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewParams.rightMargin = rightMargin;
        topLayout.addView(imageView, imageViewParams);
        // The id must exist before the line rules below refer to it with BELOW.
        topLayout.setId(ViewUtils.generateViewId());

        RelativeLayout bottomLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams bottomLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // topLayout uses wrap-content params inside a full-width RelativeLayout. The divider and
        // indicators sit below it in the same row.
        bottomLayout.addView(topLayout, topLayoutParams);

        // Full-width 1dp divider. The three 55dp indicators are added after it, so they draw on
        // top of it at the same height.
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 57)));
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 1));
        lineParams.addRule(RelativeLayout.BELOW, topLayout.getId());
        bottomLayout.addView(line, lineParams);

        mLineLeft = new View(getContext());
        mLineLeft.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 63)));
        RelativeLayout.LayoutParams leftLineParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(getContext(), 55), DensityUtils.dp2px(getContext(), 1));
        leftLineParams.addRule(RelativeLayout.BELOW, topLayout.getId());
        // The indicators start at 20dp, 108dp and 190dp from the left, one under each tab. Only
        // the one for the selected tab is made visible.
        leftLineParams.leftMargin = DensityUtils.dp2px(getContext(), 20);
        bottomLayout.addView(mLineLeft, leftLineParams);

        mLineCenter = new View(getContext());
        mLineCenter.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 67)));
        RelativeLayout.LayoutParams centerLineParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(getContext(), 55), DensityUtils.dp2px(getContext(), 1));
        centerLineParams.addRule(RelativeLayout.BELOW, topLayout.getId());
        centerLineParams.leftMargin = DensityUtils.dp2px(getContext(), 108);
        bottomLayout.addView(mLineCenter, centerLineParams);

        mLineRight = new View(getContext());
        mLineRight.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 25)));
        RelativeLayout.LayoutParams rightLineParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(getContext(), 55), DensityUtils.dp2px(getContext(), 1));
        rightLineParams.addRule(RelativeLayout.BELOW, topLayout.getId());
        rightLineParams.leftMargin = DensityUtils.dp2px(getContext(), 190);
        bottomLayout.addView(mLineRight, rightLineParams);

        rootView.addView(bottomLayout, bottomLayoutParam);

        // Created before createPermissionWebView, whose posted runnable and over-scroll listener
        // use it.
        mScrollView = new WebViewScrollView(getContext());
        LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollViewLayoutParams.setMargins(DensityUtils.dp2px(getContext(), 20), 0, DensityUtils.dp2px(getContext(), 8), 0);

        mPrivacyWebView = createPermissionWebView();

        mPermissionListView = createPermissionListView();

//          绘制滚动布局
        LinearLayout scrollViewLinearLayout = new LinearLayout(mContext);
        // The column can take focus in touch mode, so it is a possible target for focus inside the
        // scroll view.
        scrollViewLinearLayout.setFocusableInTouchMode(true);
        scrollViewLinearLayout.setFocusable(true);
        ViewGroup.LayoutParams scrollViewLinearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollViewLinearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollViewLinearLayout.addView(createLeftInfoView());
        scrollViewLinearLayout.addView(mPrivacyWebView);
        mScrollView.addView(scrollViewLinearLayout, scrollViewLinearLayoutParams);
        // All three content views are added and stay visible until showPermission hides two of
        // them, so show(int) should be used rather than plain show().
        rootView.addView(mScrollView, scrollViewLayoutParams);
        rootView.addView(mPermissionListView);
        mDescriptionScroView = new ScrollView(mContext);

        LinearLayout mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(createInfoView());

        mTvDescriptionText = new TextView(mContext);
        mTvDescriptionText.setTextColor(ColorUtil.parseColor(StringDecryptor.decrypt(new byte[]{}, 110)));
        mTvDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // getNormalAppInfo is used through its AppAdInfo type here. Without it the description
        // text stays empty.
        AppAdInfo adInfo = mAdItemData.getNormalAppInfo();
        if (adInfo != null) {

            String description = adInfo.getDescription();

            mTvDescriptionText.setText(description);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 20dp right padding on the scroll view and the 20dp left margin on the text inset the
        // description on both sides.
        mDescriptionScroView.setPadding(0,0, DensityUtils.dip2px(mContext,20),0);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置内容距离父布局左边20
        contentLayoutParams.leftMargin=DensityUtils.dp2px(getContext(), 20);
        mLinearLayout.addView(mTvDescriptionText, contentLayoutParams);
        mDescriptionScroView.addView(mLinearLayout);
        rootView.addView(mDescriptionScroView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Index 0 shows the policy tab, 1 the permission list and 2 the description.
        mTvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPermission(0);
            }
        });

        mTvPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPermission(1);
            }
        });

        mTvDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPermission(2);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }

    /**
     * 设置字体大小及颜色
     *
     * @param textView
     */
    private void setSizeAndColor(TextView textView) {
        // Shared style for the header text views: 11dp text and one fixed colour.
        textView.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 83)));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
    }

    /**
     * 展示  0.隐私政策     1.权限列表    2.功能介绍
     * @param index
     */
    private void showPermission(int index) {
        if (index == 1) {
            mTvPermission.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 47)));
            mTvPolicy.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 12)));
            mTvDescription.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 252)));
            mPermissionListView.setVisibility(View.VISIBLE);
            // GONE, not INVISIBLE, so hidden content takes no space in the vertical root layout.
            mScrollView.setVisibility(View.GONE);
            mDescriptionScroView.setVisibility(View.GONE);
            mLineCenter.setVisibility(View.VISIBLE);
            mLineCenter.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 38)));
            // The other indicators use INVISIBLE, so they keep their place in the layout without
            // drawing.
            mLineLeft.setVisibility(View.INVISIBLE);
            mLineRight.setVisibility(View.INVISIBLE);

        } else if(index == 2) {
            mTvDescription.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 144)));
            mTvPolicy.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 102)));
            mTvPermission.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 186)));
            mDescriptionScroView.setVisibility(View.VISIBLE);
            mPermissionListView.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            mLineRight.setVisibility(View.VISIBLE);
            mLineRight.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 104)));
            mLineLeft.setVisibility(View.INVISIBLE);
            mLineCenter.setVisibility(View.INVISIBLE);
        } else {
            mTvPolicy.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 190)));
            mTvPermission.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 74)));
            mTvDescription.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 138)));
            mPermissionListView.setVisibility(View.GONE);
            mDescriptionScroView.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            mLineLeft.setVisibility(View.VISIBLE);
            mLineLeft.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 100)));
            mLineCenter.setVisibility(View.INVISIBLE);
            mLineRight.setVisibility(View.INVISIBLE);
            // View.setOnScrollChangeListener exists only from API 23. On older devices the header
            // flag is only the value set in show(int).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A view holds one scroll-change listener, so choosing the policy tab again
                // replaces the old listener instead of adding another.
                mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // getLocalVisibleRect fills the rect and returns true while any part of
                        // mFiveInfo is on screen. That boolean is passed to setIsRecLayoutShow.
                        Rect rect = new Rect();
                        mScrollView.getHitRect(rect);
                        mScrollView.setIsRecLayoutShow(
                                mFiveInfo.getLocalVisibleRect(
                                        rect));
                    }
                });
            }
        }
    }

    /**
     * A GradientDrawable with one fill colour and per-corner radii. The radii array must hold
     * eight values in top-left, top-right, bottom-right, bottom-left (x, y) order.
     */
    public Drawable getBgDrawable(int color, float[] floats) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadii(floats);
        return gradientDrawable;
    }

    /**
     * Callback for the dialog's show and dismiss events. It is called before the matching report
     * is sent.
     */
    public interface OnDialogListener {
        void onShow();

        void dismiss();
    }

    /**
     * Single optional listener used for both show and dismiss. Null means only the report calls
     * run.
     */
    private OnDialogListener mOnShowListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mOnShowListener != null) {
            mOnShowListener.dismiss();
        }
        ReportUtil.reportPrivacyPolicyDialogClose(mAdItemData, mSourceAppend);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (mOnShowListener != null) {
            mOnShowListener.onShow();
        }
        ReportUtil.reportPrivacyPolicyDialogShow(mAdItemData, mSourceAppend);
    }

    /**
     * Only the last listener set is kept. Passing null turns off forwarding but leaves reporting
     * on.
     */
    public void setDialogListener(OnDialogListener onShowListener) {
        mOnShowListener = onShowListener;
    }

    /*展示标签号    0.隐私政策     1.权限列表    2.功能介绍*/
    public void show(int index) {
        mScrollView.setIsRecLayoutShow(true);
        showPermission(index);
        show();
    }

    /**
     * Configures the window before building content. requestWindowFeature must run before
     * setContentView, or Android throws.
     */
    private PrivacyPermissionDialog(@NonNull Context context, int themeResId, ADItemData adItemData,String sourceAppend) {
        super(context, themeResId);
        mContext = context;
        mAdItemData = adItemData;
        mSourceAppend = sourceAppend;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setFitsSystemWindows(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Translucent status and fullscreen let the window extend behind the status bar.
        // setFitsSystemWindows above keeps the content out of the system bar area.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lp.gravity = Gravity.BOTTOM;
        // Portrait gives a full-width 360dp-high panel at the bottom. Landscape gives a 360dp-wide
        // full-height panel at the right edge.
        if (DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {


            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = DensityUtils.dp2px(context, 360);
            // Example: with mCorner of 20dp, {r, r, r, r, 0, 0, 0, 0} rounds only the top-left and
            // top-right corners, the edge facing away from the screen bottom.
            mFloats = new float[]{mCorner, mCorner, mCorner, mCorner, 0, 0, 0, 0};
        } else {
            lp.gravity = Gravity.RIGHT;
            lp.width = DensityUtils.dip2px(getContext(), 360);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // {r, r, 0, 0, 0, 0, r, r} rounds the top-left and bottom-left corners, the edge
            // facing into the screen when the panel sits at the right.
            mFloats = new float[]{mCorner, mCorner, 0, 0, 0, 0, mCorner, mCorner};
            // Landscape also hides the status and navigation bars. Immersive sticky lets them
            // reappear briefly after a swipe and then hide again.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
            );
        }


        // A transparent window background with the same radii keeps the area behind the rounded
        // corners from showing the default dialog frame.
        window.setBackgroundDrawable(getBgDrawable(Color.TRANSPARENT, mFloats));
        setContentView(createView());
        // Applies the size and gravity chosen above after the content is set, so the window takes
        // the panel size rather than the theme default.
        window.setAttributes(lp);
        setOnDismissListener(this);
        setOnShowListener(this);
        // Outside touches and the back key both cancel the dialog, and cancelling leads to
        // onDismiss and the close report.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }
}
