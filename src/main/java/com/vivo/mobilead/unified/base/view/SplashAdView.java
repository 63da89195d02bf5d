/*
 * Builds and drives a splash advertisement screen. The constructor assembles a hidden view tree: a
 * root, an image layer, an app-info layer, an ad tag and the five-element info rows. render() then
 * fills that tree from an ADItemData, choosing either the app-style layer with icon, title and
 * summary or a full-screen image, and adds the skip button, action view, slide layer and ad tag
 * before starting a countdown. A SafeRunnable ticks once a second, updating the skip text and
 * calling timeOver at zero, while window focus and free-form resize events restart it. Shows,
 * clicks, slides, shakes and wipes are forwarded to the SplashClickListener set with
 * setSplashClickListener.
 */
package com.vivo.mobilead.unified.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.DeployClickBtnInfo;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.TriggerThreshold;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.ad.view.ADImageView;
import com.vivo.ad.view.ADTagView;
import com.vivo.ad.view.PrivacyAndPermission;
import com.vivo.ad.view.SplashImageView;
import com.vivo.ad.view.VivoActionViewManager;
import com.vivo.ad.view.WipeImageView;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.callback.SplashClickListener;
import com.vivo.mobilead.unified.base.view.area.AdFiveElementLinearLayoutView;
import com.vivo.mobilead.unified.base.view.area.AdGifView;
import com.vivo.mobilead.unified.base.view.area.AdRelativeRootView;
import com.vivo.mobilead.unified.base.view.splash.InteractionListener;
import com.vivo.mobilead.unified.base.view.splash.SlideManager;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.SubString;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.palette.Palette;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.util.List;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * Serves as both the widget click listener and the interaction listener for its own child views
 * and the VivoActionViewManager, so every gesture on the splash ends in one of the forwarding
 * methods below.
 */
public class SplashAdView extends LinearLayout implements OnADWidgetItemClickListener, InteractionListener {

    private static final String TAG = null;
    public static final String SKIP_TEXT = null;
    private static final float CLICK_BTN_RADIUS = 23.3f;
    private static final String CLICK_BTN_COLOR = null;
    private static final String DEFAULT_CLICK_FONT_COLOR = null;
    private static final int DEFAULT_CLICK_FONT_SIZE = 18;
    private static final int DEFAULT_CLICK_BG_Ud = 16;
    private static final int DEFAULT_CLICK_BG_LR = 24;
    /**
     * Slide layer id handed to SlideManager.addSlideLayerIfNeed and replaced by what it returns,
     * so a later call can find the layer it added; it starts at -1.
     */
    private int mSlideViewId = -1;
    /**
     * Seconds left on the skip button. It starts at 3, is raised by startAdTick to the ad's show
     * time when that is larger, and is lowered by one on each tick of mCountDownRunnable.
     */
    private int mCountDown = 3;
    /**
     * 统计广告浏览结束
     */
    private volatile boolean reportedSplashOver = false;

    /**
     * 图片布局
     */
    public RelativeLayout mImageLayout;

    /**
     * 根布局
     */
    public RelativeLayout mRootView;

    /**
     * Full-size layer used for app, rpk and appointment ads; its own clicks are routed to
     * onClick(View, Analysis) and reported as btnClick.
     */
    public AdRelativeRootView mAppInfoLayout;

    public AdGifView mAppIconView;

    /**
     * Full-size image added after the info column so it draws above it; it is disabled, and render
     * shows it only for material type 20.
     */
    public ImageView mGeometryMask;

    public TextView mAppNameView;

    public TextView mAppDescView;

    public LinearLayout mAppInfoView;

    /**
     * Padded container around mSkipView; clicking it, or its hot-area child when one is
     * configured, calls skipAd through mClickListener.
     */
    public RelativeLayout mSkipClickView;

    public TextView mSkipView;

    public ADTagView mAdTagView;

    public VivoActionViewManager mVivoActionViewManager;

    /**
     * Created only when the active button is of wipe type and an action view exists; it stays null
     * otherwise, and every use checks for null.
     */
    private WipeImageView mWipeImageView;

    private ADItemData mADItemData;

    private SplashClickListener mSplashClickListener;

    private TextView mTvAppName;

    private TextView mTvAppDeveloper;

    private PrivacyAndPermission mPrivacyAndPermission;
    private AdFiveElementLinearLayoutView mAppFiveInfoLayout;

    /**
     * Source tag handed to PrivacyAndPermission in showFiveElement; reportSplashOver takes its tag
     * from mAdParams instead.
     */
    private String mSourceAppend;

    /**
     * 是否汇报广告展示
     */
    private boolean isShow;

    /**
     * 是否汇报广告请求失败
     */
    private boolean mReportNoAdError;

    /**
     * Each run lowers the count, redraws the skip text and reposts itself one second later while
     * time remains; at zero it calls timeOver instead of reposting. Starting from 3, the text
     * reads 3 at render, then 2, 1 and finally 0 one second apart, with timeOver on the last tick.
     */
    private Runnable mCountDownRunnable = new SafeRunnable() {
        @Override
        public void safelyRun() {
            mCountDown--;
            initADTick(mCountDown);
            if (mCountDown > 0) {
                postDelayed(this, 1000);
            } else {
                timeOver();
            }
        }
    };

    private AdParams mAdParams;

    /**
     * An orientation of 2 builds the landscape tree and 1 the portrait tree; for any other value
     * no child views are created. The attach listener registered here is what later installs the
     * pre-draw show check.
     */
    public SplashAdView(Activity context, AdParams adParams) {
        super(context);
        mAdParams = adParams;
        if (mAdParams.getSplashOrientation() == 2) {
            createLandSpaceAdView();
        } else if (mAdParams.getSplashOrientation() == 1) {
            createPortraitAdView();
        }
        addOnAttachStateChangeListener(onAttachStateChangeListener);
    }

    /**
     * The build order matters: the root comes first because every other create step adds into
     * mRootView, and createAdTag runs before createAppInfoView because the five-element block is
     * anchored below the tag's id. Both content layers stay hidden until render picks one.
     */
    public void createLandSpaceAdView() {
        createRootView();
        createImageLayout();
        createAppAdView();
        createAdTag();
        createAppInfoView();
        mImageLayout.setVisibility(View.GONE);
        mAppInfoLayout.setVisibility(View.GONE);
        mAppInfoLayout.setOnADWidgetClickListener(this);
    }

    /**
     * Same build steps as the landscape variant; the only orientation-specific choice in this
     * class is the mask drawable picked in render.
     */
    public void createPortraitAdView() {
        createRootView();
        createImageLayout();
        createAppAdView();
        createAdTag();
        createAppInfoView();
        mImageLayout.setVisibility(View.GONE);
        mAppInfoLayout.setVisibility(View.GONE);
        mAppInfoLayout.setOnADWidgetClickListener(this);
    }

    /**
     * The tag is built here but added to the root only in showAdMarkAndTag, as the last view of
     * render, so it draws above the content layers. Its generated id is what the five-element
     * block uses as its BELOW anchor.
     */
    private void createAdTag() {
        mAdTagView = new ADTagView(getContext());
        // 这里添加一个背景框
        mAdTagView.setTagBackground(
                Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 98)),
                new float[]{0, 0, 0, 0, 0, 0, 0, 0}
        );
        mAdTagView.setTextStyle(10, Color.WHITE);
        mAdTagView.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtils.dp2px(getContext(), 25);
        layoutParams.topMargin = DensityUtils.dp2px(getContext(), 20);
        mAdTagView.setLayoutParams(layoutParams);
    }

    /**
     * The app layer holds a vertically centred column of icon (85.33 dp square), name (23.33 dp
     * text) and description (14.67 dp text), with 20 dp and 10 dp top gaps between them. The layer
     * is added to the root before the column is filled.
     */
    private void createAppAdView() {
        mAppInfoLayout = new AdRelativeRootView(getContext());
        mAppInfoLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRootView.addView(mAppInfoLayout);

        mAppInfoView = new LinearLayout(getContext());
        mAppInfoView.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams infoViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mAppInfoView.setLayoutParams(infoViewLayoutParams);
        mAppInfoView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        mAppIconView = new AdGifView(getContext(), DensityUtils.dp2px(getContext(), 15));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 85.33f), DensityUtils.dp2px(getContext(), 85.33f));
        mAppIconView.setLayoutParams(params);
        mAppInfoView.addView(mAppIconView);

        mAppNameView = new TextView(getContext());
        mAppNameView.setSingleLine();
        mAppNameView.setTextColor(Color.WHITE);
        mAppNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23.33f);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(0, DensityUtils.dp2px(getContext(), 20), 0, 0);
        mAppNameView.setLayoutParams(containerParams);
        mAppInfoView.addView(mAppNameView);

        mAppDescView = new TextView(getContext());
        mAppDescView.setSingleLine();
        mAppDescView.setTextColor(Color.WHITE);
        mAppDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
        LinearLayout.LayoutParams containerParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams2.setMargins(0, DensityUtils.dp2px(getContext(), 10), 0, 0);
        mAppDescView.setLayoutParams(containerParams2);
        mAppInfoView.addView(mAppDescView);

        mAppInfoLayout.addView(mAppInfoView);

        // The mask is added after mAppInfoView, so in this RelativeLayout it is drawn over the
        // icon and texts.
        mGeometryMask = new ImageView(getContext());
        mGeometryMask.setScaleType(ImageView.ScaleType.FIT_XY);
        mGeometryMask.setEnabled(false);
        RelativeLayout.LayoutParams maskLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mGeometryMask.setLayoutParams(maskLayoutParams);
        mAppInfoLayout.addView(mGeometryMask);
    }

    /**
     * Builds the hidden five-element block: one line for name, version and size, one for the
     * developer. It sits below the ad tag, 25 dp from the left, and clicks on it reach fiveClick
     * with a true flag.
     */
    private void createAppInfoView() {
        mAppFiveInfoLayout = new AdFiveElementLinearLayoutView(getContext());
        mAppFiveInfoLayout.setVisibility(GONE);
        mAppFiveInfoLayout.setOrientation(LinearLayout.VERTICAL);
        mAppFiveInfoLayout.setId(ViewUtils.generateViewId());

        mTvAppName = new TextView(getContext());
        mTvAppDeveloper = new TextView(getContext());

        mTvAppName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvAppName.setSingleLine();
        mTvAppName.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 228)));
        mTvAppName.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0,
                DensityUtils.dp2px(getContext(), 1), Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 249)));
        mAppFiveInfoLayout.addView(mTvAppName);

        mTvAppDeveloper = new TextView(getContext());
        mTvAppDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvAppName.setSingleLine();
        mTvAppDeveloper.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 48)));
        mTvAppDeveloper.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0,
                DensityUtils.dp2px(getContext(), 1), Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 163)));
        mAppFiveInfoLayout.addView(mTvAppDeveloper);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, mAdTagView.getId());
        params.leftMargin = DensityUtils.dp2px(getContext(), 25);
        mRootView.addView(mAppFiveInfoLayout, params);
        // The click is forwarded only when a listener, an ad item and an analysis are all present;
        // otherwise it is dropped.
        mAppFiveInfoLayout.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                if (mSplashClickListener != null && mADItemData != null && analysis != null) {
                    mSplashClickListener.fiveClick(mADItemData, analysis, true);
                }
            }
        });
        // This must come last because the privacy row is positioned BELOW mAppFiveInfoLayout's id.
        createFiveElementView();
    }

    /**
     * The privacy and permission row sits 18 dp from the left and 5 dp below the five-element
     * block. It stays hidden until showFiveElement gives it the ad data.
     */
    private void createFiveElementView() {
        mPrivacyAndPermission = new PrivacyAndPermission(getContext());
        mPrivacyAndPermission.setVisibility(GONE);
        mPrivacyAndPermission.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 72)));
        mPrivacyAndPermission.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0,
                DensityUtils.dp2px(getContext(), 1), Color.parseColor(StringDecoder.decode(new byte[]{}, 132)));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, mAppFiveInfoLayout.getId());
        params.leftMargin = DensityUtils.dp2px(getContext(), 18);
        params.topMargin = DensityUtils.dp2px(getContext(), 5);
        mPrivacyAndPermission.setLayoutParams(params);
        mRootView.addView(mPrivacyAndPermission);
    }

    /**
     * Full-size layer that holds the image render for ads that are not app-style.
     */
    private void createImageLayout() {
        mImageLayout = new RelativeLayout(getContext());
        mImageLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRootView.addView(mImageLayout);
    }

    /**
     * The root is white and hidden, and it is attached to this LinearLayout only inside render.
     */
    private void createRootView() {
        mRootView = new RelativeLayout(getContext());
        mRootView.setBackgroundColor(Color.WHITE);
        mRootView.setVisibility(View.GONE);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Reads mADItemData, so it can only run after render has stored the item. The 10 dp padding on
     * the container makes the touch area larger than the text, and the container is pinned top-end
     * with 14 dp margins.
     */
    private void createSkipAdView() {
        mSkipClickView = new RelativeLayout(getContext());
        mSkipClickView.setOnClickListener(mClickListener);

        mSkipView = new TextView(getContext());
        mSkipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mSkipView.setTextColor(Color.WHITE);
        mSkipView.setGravity(Gravity.CENTER);
        mSkipView.setBackground(DynamicUtil.getDynamicDrawable(getContext(), 12, StringDecryptor.decrypt(new byte[]{}, 139)));
        mSkipView.setPadding(
                DensityUtils.dp2px(getContext(), 10.33f),
                DensityUtils.dp2px(getContext(), 4.67f),
                DensityUtils.dp2px(getContext(), 10.33f),
                DensityUtils.dp2px(getContext(), 4.67f));
        FrameLayout.LayoutParams skipTextViewLP = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mSkipView.setLayoutParams(skipTextViewLP);

        RelativeLayout.LayoutParams newClickBtnLA = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        newClickBtnLA.addRule(RelativeLayout.ALIGN_PARENT_END);
        newClickBtnLA.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mSkipClickView.setPadding(
                DensityUtils.dp2px(getContext(), 10),
                DensityUtils.dp2px(getContext(), 10),
                DensityUtils.dp2px(getContext(), 10),
                DensityUtils.dp2px(getContext(), 10)
        );
        newClickBtnLA.topMargin = DensityUtils.dp2px(getContext(), 14);
        newClickBtnLA.rightMargin = DensityUtils.dp2px(getContext(), 14);
        mSkipClickView.setLayoutParams(newClickBtnLA);
        mSkipClickView.addView(mSkipView);

        // 渲染多元化跳过按钮
        DeployClickBtnInfo.DeployBtnInfo btnInfo = mADItemData.getDeployCloseBtnInfo();
        if (btnInfo != null) {
            int[] offsetRect = btnInfo.getCloseRect(82, 28);
            int width = btnInfo.getWidth(getContext());
            int height = btnInfo.getHeight(getContext());
            // FrameLayout 中容错处理
            if (width == 0) {
                width = FrameLayout.LayoutParams.WRAP_CONTENT;
            }
            if (height == 0) {
                height = FrameLayout.LayoutParams.WRAP_CONTENT;
            }
            // These values replace the WRAP_CONTENT size set above on the same params object that
            // mSkipView already holds.
            skipTextViewLP.width = width;
            skipTextViewLP.height = height;

            // With a complete hot area, the container's own listener is removed and a centred
            // child view of the configured size takes the skip click, so only that area skips the
            // ad.
            if (btnInfo.isHotAreaComplete()) {
                mSkipClickView.setOnClickListener(null);
                // 点击区域
                View hotAreaView = new View(getContext());
                RelativeLayout.LayoutParams hotAreaViewLP = new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(getContext(), offsetRect[2]),
                        DensityUtils.dp2px(getContext(), offsetRect[3]));
                hotAreaViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
                hotAreaView.setLayoutParams(hotAreaViewLP);

                mSkipClickView.addView(hotAreaView);

                hotAreaView.setOnClickListener(mClickListener);
            }
        }
        mRootView.addView(mSkipClickView);
    }

    /**
     * Adds a full-size wipe overlay to the given parent. This happens only for a wipe-type active
     * button and only when the action view manager produced a view, which is why render creates
     * the manager first. A WIPE trigger goes to onWipeClick and any other trigger to btnClick,
     * with the button-click flag set in both cases. The distance threshold falls back to 10 when
     * the button has no trigger threshold.
     */
    private void createWipeImageView(ViewGroup view, ADItemData itemData) {
        if (itemData.getActiveButton() != null && itemData.getActiveButton().isWipeType() &&
                mVivoActionViewManager.getActionView() != null) {
            mWipeImageView = new WipeImageView(getContext());
            mWipeImageView.setTag(9);
            mWipeImageView.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
                @Override
                public void onClick(View view, Analysis analysis) {
                    if (mSplashClickListener != null && mADItemData != null && analysis != null) {
                        if (analysis.triggerAction == Constants.TriggerAction.WIPE) {
                            analysis.setBtnClick(true);
                            mSplashClickListener.onWipeClick(mADItemData, analysis);
                        } else {
                            analysis.setBtnClick(true);
                            mSplashClickListener.btnClick(mADItemData, analysis);
                        }
                    }
                }
            });
            TriggerThreshold threshold = itemData.getActiveButton().getTriggerThreshold();
            if (threshold != null) {
                mWipeImageView.setDistanceThreshold(threshold.getDistance());
            } else {
                mWipeImageView.setDistanceThreshold(10);
            }

            mWipeImageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view.addView(mWipeImageView);
        }

    }

    /**
     * Hides the view, drops the listener so later callbacks become no-ops, and cancels any pending
     * tick.
     */
    public void destory() {
        this.setVisibility(View.GONE);
        mSplashClickListener = null;
        stopCountDown();
    }

    /**
     * Needs mSkipView, which exists only after createSkipAdView has run inside render. The decoded
     * text is used as a format pattern with the seconds as its argument.
     */
    public void initADTick(int time) {
        mSkipView.setText(String.format(StringDecoder.decode(new byte[]{}, 132), time));
    }

    /**
     * Any widget click without a more specific handler ends here as btnClick, provided the
     * listener, item and analysis are all non-null.
     */
    @Override
    public void onClick(View view, Analysis analysis) {
        if (mSplashClickListener != null && mADItemData != null && analysis != null) {
            mSplashClickListener.btnClick(mADItemData, analysis);
        }
    }

    @Override
    public void onShake(Analysis analysis) {
        if (mSplashClickListener != null) {
            mSplashClickListener.onShake(analysis);
        }
    }

    /**
     * Reports onAdShow at most once, on the first pre-draw where the view and all its ancestors
     * are visible and a listener is set, and then unregisters itself. If no listener is set yet,
     * it keeps checking on every frame. Returning true lets every frame draw.
     */
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (isShown() && mSplashClickListener != null && !isShow) {
                isShow = true;
                mSplashClickListener.onAdShow();
                getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
            }
            return true;
        }
    };

    /**
     * Each attach adds the pre-draw check. Detach removes this attach listener itself and the
     * focus listener added by startAdTick, so a later re-attach does not add the pre-draw check
     * again.
     */
    private OnAttachStateChangeListener onAttachStateChangeListener = new OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            removeOnAttachStateChangeListener(this);
            SplashAdView.this.getViewTreeObserver()
                    .removeOnWindowFocusChangeListener(onWindowFocusChangeListener);
        }
    };

    @Override
    public void onSlide(View view, Analysis analysis) {
        if (mSplashClickListener != null) {
            mSplashClickListener.onSlide(view, analysis);
        }
    }

    /**
     * Reports at most one failure per view. If no listener is set, the flag stays false and a
     * later call can still report. The request id is written onto the AdError, while the
     * VivoAdError passed on carries only its message and code.
     */
    public void reportNoAD(AdError error) {
        if (mSplashClickListener != null && !mReportNoAdError) {
            mReportNoAdError = true;
            error.setRequestId(mADItemData.getRequestID());
            mSplashClickListener.onAdFailed(new VivoAdError(error.getErrorMsg(), error.getErrorCode()));
        }
    }

    /**
     * Returns early when the item or context is null. The item is stored before createSkipAdView
     * because that method reads it, and the action view manager is built before the layers because
     * createWipeImageView checks its view. The action view is added after the content layers and
     * the tag is added last, so each draws above the one before. The countdown starts only once
     * everything is in place.
     */
    public void render(ADItemData adItemData, String sourceAppend) {
        if (adItemData == null) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        mSourceAppend = sourceAppend;
        mADItemData = adItemData;
        createSkipAdView();
        addView(mRootView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRootView.setVisibility(View.VISIBLE);
        // showFiveElement repeats this check, so this outer check only saves the call.
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            showFiveElement();
        }

        mVivoActionViewManager = new VivoActionViewManager(context, mADItemData, this, this);
        View view = mVivoActionViewManager.getActionView();
        AdMaterial adMaterial = adItemData.getAdMaterial();
        // App, rpk and appointment ads use the app-info layer; all other ads fall through to the
        // full-screen image branch.
        if (adItemData.isAppAd() || adItemData.isRpkAd() || adItemData.isAppointmentAd()) {
            mImageLayout.setVisibility(View.GONE);
            mAppInfoLayout.setVisibility(View.VISIBLE);
            String iconUrl;
            // No-image ads take their icon URL from AdItemDataUtil; the others use the first
            // material image URL, or an empty string when the list is null or empty.
            if (adItemData.isNoImage()) {
                iconUrl = AdItemDataUtil.getIconUrl(adItemData);
            } else {
                List<String> list = adMaterial.getImageUrls();
                if (list == null || list.isEmpty()) {
                    iconUrl = "";
                } else {
                    iconUrl = list.get(0);
                }
            }

            // 按地址后缀决定是否交给图片加载器异步解码
            boolean useImageLoader = !TextUtils.isEmpty(iconUrl) && iconUrl.endsWith(StringDecryptor.decrypt(new byte[]{}, 73));
            // For URLs that go to the image loader, icon stays null and the bitmap lookup and
            // failure report below are both skipped.
            Bitmap icon = null;
            if (!useImageLoader) {
                icon = MaterialHelper.from().getBitmap(iconUrl);
            }
            /**
             * 图片加载失败处理
             */
            if (icon == null && !useImageLoader) {
                reportNoAD(new AdError(40219,
                        StringDecryptor.decrypt(new byte[]{}, 173),
                        adItemData.getToken(), adItemData.getShowPriority()));
            }

            // Material type 20 shows icon, title and description over a coloured gradient. Other
            // types draw the icon bitmap as a full image through renderImage and hide the column
            // and the mask.
            if (adItemData.getMaterialType() == 20) {
                mAppInfoView.setVisibility(View.VISIBLE);
                mGeometryMask.setVisibility(View.VISIBLE);
                mAppIconView.setOnADWidgetClickListener(this);
                if (!useImageLoader) {
                    setAppIcon(icon);
                } else {
                    VivoImageloader.get().loadImage(iconUrl, new SimpleImageLoadLoadListener() {
                        @Override
                        public void onFail(VivoAdError vivoAdError) {
                            super.onFail(vivoAdError);
                            reportNoAD(new AdError(40219,
                                    StringDecoder.decode(new byte[]{}, 229),
                                    adItemData.getToken(),
                                    adItemData.getShowPriority()));
                        }

                        @Override
                        public void onSuccess(String url, final byte[] data, final File file) {
                            // The decode is posted to the icon view, so it runs on the thread of
                            // the view's handler rather than inside the loader callback.
                            mAppIconView.post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    mAppIconView.decode(data, file);
                                }
                            });
                        }
                    });
                }
                // Title and summary are trimmed by SubString to MAX_TITLE_LENGTH (8) and
                // MAX_DESC_LENGTH (15).
                mAppNameView.setText(SubString.getSubString(adMaterial.getTitle(), MAX_TITLE_LENGTH));
                mAppDescView.setText(SubString.getSubString(adMaterial.getSummary(), MAX_DESC_LENGTH));
                // The mask asset depends on orientation; for any value other than 1 or 2 the mask
                // keeps no drawable.
                if (mAdParams.getSplashOrientation() == 1) {
                    mGeometryMask.setImageDrawable(AssetsTool.getDrawable(getContext(),
                            StringDecoder.decode(new byte[]{}, 80)));
                } else if (mAdParams.getSplashOrientation() == 2) {
                    mGeometryMask.setImageDrawable(AssetsTool.getDrawable(getContext(),
                            StringDecoder.decode(new byte[]{}, 191)));
                }
                int coverColor = Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 203));
                mAppNameView.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 237)));
                mAppDescView.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 80)));
                // setAppIcon(Bitmap, int) also calls setAppBg from its palette callback, so
                // whichever call runs last decides the background.
                setAppBg(Color.red(coverColor), Color.green(coverColor), Color.blue(coverColor));
                createWipeImageView(mAppInfoLayout, adItemData);
                if (mWipeImageView != null) {
                    // There is no bitmap to show on this path, so the wipe overlay gets a plain
                    // ColorDrawable placeholder.
                    ColorDrawable placeholder = new ColorDrawable(1714631475);
                    mWipeImageView.setImageDrawable(placeholder);
                }
            } else {
                mAppInfoView.setVisibility(View.GONE);
                mGeometryMask.setVisibility(View.GONE);
                renderImage(mAppInfoLayout, icon, adItemData);
            }
            // The returned id is stored so that a later call can pass it back to SlideManager.
            mSlideViewId = SlideManager.addSlideLayerIfNeed(this, mSlideViewId, mADItemData, context, mAppInfoLayout, mVivoActionViewManager);
        } else {
            // 展示图片
            mImageLayout.setVisibility(View.VISIBLE);
            mAppInfoLayout.setVisibility(View.GONE);
            // Takes the first image URL and reads its bitmap from MaterialHelper; a null result is
            // reported but still passed to renderImage, which then draws nothing.
            String imgUrl = adMaterial.getImageUrls().get(0);
            Bitmap bitmap = MaterialHelper.from().getBitmap(imgUrl);
            if (bitmap == null) {
                reportNoAD(new AdError(40219,
                        StringDecoder.decode(new byte[]{}, 65),
                        adItemData.getToken(), adItemData.getShowPriority()));
            }
            renderImage(mImageLayout, bitmap, adItemData);
            mSlideViewId = SlideManager.addSlideLayerIfNeed(this, mSlideViewId, mADItemData, context, mImageLayout, mVivoActionViewManager);
        }
        // The action view is added after the content layers, so it sits above them and the wipe
        // overlay.
        if (view != null) {
            mRootView.addView(view);
        }
        showAdMarkAndTag(adItemData);

        startAdTick();
    }

    /**
     * Does nothing for an item that fails the five-element check. In the first line, the size is
     * divided by 1024 before concatenation; for an integral size of 20480 this gives 20. The two
     * text views, the block and the privacy row are each null-checked before use.
     */
    private void showFiveElement() {
        if (!FiveElementCheckUtil.shouldShowElement(mADItemData)) {
            return;
        }
        NormalAppInfo normalAppInfo = mADItemData.getNormalAppInfo();
        if (mTvAppName != null) {
            mTvAppName.setText(normalAppInfo.getName() + StringDecoder.decode(new byte[]{}, 9)
                    + normalAppInfo.getVersionName()
                    + StringDecryptor.decrypt(new byte[]{}, 48)
                    + normalAppInfo.getSize() / 1024 + StringDecoder.decode(new byte[]{}, 147)
            );
        }
        if (mTvAppDeveloper != null) {
            mTvAppDeveloper.setText(normalAppInfo.getDeveloper());
        }
        if (mAppFiveInfoLayout != null) {
            mAppFiveInfoLayout.setVisibility(VISIBLE);
        }
        if (mPrivacyAndPermission != null) {
            mPrivacyAndPermission.setAdItemData(mADItemData, mSourceAppend);
            mPrivacyAndPermission.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns without drawing, and without a wipe overlay, when the item or bitmap is missing or
     * the bitmap is recycled. Render type 1 uses SplashImageView without fit, 2 uses it with fit,
     * and any other value, or no config, uses a centre-cropped ADImageView. The wipe overlay gets
     * the same bitmap, and is centre-cropped only in the standard case, so it lines up with the
     * image beneath it.
     */
    public void renderImage(ViewGroup root, Bitmap bitmap, ADItemData item) {
        if (null == item || null == bitmap || bitmap.isRecycled()) {
            return;
        }

        View renderView;
        AdConfig adConfig = item.getAdConfig();
        int renderType = adConfig != null ? adConfig.getSpRenderType() : 0;
        if (renderType == 1) {
            renderView = renderOtherSizeImage(bitmap, false);
        } else if (renderType == 2) {
            renderView = renderOtherSizeImage(bitmap, true);
        } else {
            renderView = renderStandardSizeImage(bitmap);
        }
        root.addView(renderView);
        createWipeImageView(root, item);
        if (mWipeImageView != null) {
            mWipeImageView.setImageBitmap(bitmap);
            if (renderType != 1 && renderType != 2) {
                mWipeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    /**
     * Full-size, centre-cropped image whose clicks reach onClick(View, Analysis).
     */
    private View renderStandardSizeImage(Bitmap bitmap) {
        ADImageView imageView = new ADImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams imgLytp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imgLytp);
        imageView.setOnADWidgetClickListener(this);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    /**
     * The fit flag is passed through to SplashImageView.render, which lays out the bitmap itself.
     */
    private View renderOtherSizeImage(Bitmap bitmap, boolean fit) {
        SplashImageView imageView = new SplashImageView(getContext());
        RelativeLayout.LayoutParams imgLytp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imgLytp);
        imageView.setOnADWidgetClickListener(this);
        imageView.render(bitmap, fit);
        return imageView;
    }

    /**
     * Nothing is forwarded until a listener is set. destory sets it back to null.
     */
    public void setSplashClickListener(SplashClickListener splashClickListener) {
        mSplashClickListener = splashClickListener;
    }

    /**
     * Has an effect only after render has created the skip container.
     */
    public void showSkipView() {
        if (mSkipClickView != null) {
            mSkipClickView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports the end of viewing at most once: the flag is set only after reportAdOver returns, so
     * a call that throws is logged and leaves later calls free to report again. A timeout or a
     * missing action manager reports zeros. Otherwise the manager's angle, speed and distance are
     * sent, with the distance taken from the wipe overlay when the active button is of wipe type
     * and the overlay exists.
     */
    public void reportSplashOver(boolean isTimerOut) {
        try {
            VivoActionViewManager viewManager = mVivoActionViewManager;
            if (!reportedSplashOver) {
                String sourceAppend = mAdParams != null ? mAdParams.getSourceAppend() : "";
                if (TextUtils.isEmpty(sourceAppend)) {
                    sourceAppend = "";
                }
                if (isTimerOut) {
                    ReportUtil.reportAdOver(mADItemData, sourceAppend, 0, 0, 0);
                } else if (viewManager == null) {
                    ReportUtil.reportAdOver(mADItemData, sourceAppend, 0, 0, 0);
                } else {
                    double distance = viewManager.getDistance();
                    if (mADItemData != null && mADItemData.getActiveButton() != null &&
                            mADItemData.getActiveButton().isWipeType() && mWipeImageView != null) {
                        distance = mWipeImageView.getDistance();
                    }
                    ReportUtil.reportAdOver(mADItemData,
                            sourceAppend,
                            viewManager.getAngel(),
                            viewManager.getSpeed(),
                            distance);
                }
                reportedSplashOver = true;
            }
        } catch (Throwable throwable) {
            VOpenLog.d(StringDecoder.decode(new byte[]{}, 229), StringDecryptor.decrypt(new byte[]{}, 109) + throwable.getMessage());
        }
    }

    /**
     * The count becomes the larger of its current value and the ad's show time: a show time of 5
     * gives 5, while 2 keeps the default 3. The first number is drawn at once and the first tick
     * comes one second later. The focus listener is registered here and removed on detach.
     */
    public void startAdTick() {
        if (mADItemData.getShowTime() > mCountDown) {
            mCountDown = mADItemData.getShowTime();
        }
        initADTick(mCountDown);
        postDelayed(mCountDownRunnable, 1000);
        getViewTreeObserver().addOnWindowFocusChangeListener(onWindowFocusChangeListener);
    }

    /**
     * Removes only pending ticks; the count itself is left as it is, so a later repost carries on
     * from where it stopped.
     */
    public void stopCountDown() {
        removeCallbacks(mCountDownRunnable);
    }


    /**
     * Called when the count reaches zero; it does nothing while no listener is set.
     */
    public void timeOver() {
        if (mSplashClickListener != null) {
            mSplashClickListener.timeOver();
        }
    }

    /**
     * Every focus change cancels the pending tick. Regaining focus schedules a fresh full second,
     * so a partly elapsed second is restarted. Losing focus pauses the countdown, except in
     * free-form window mode, where it keeps running.
     */
    private ViewTreeObserver.OnWindowFocusChangeListener onWindowFocusChangeListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            stopCountDown();
            if (hasFocus) {
                postDelayed(mCountDownRunnable, 1000);
            } else {
                //处理小窗不走生命周期的情况
                Context context = getContext();
                if (context instanceof Activity &&
                        DeviceInfo.isWindowModeFreeForm((Activity) context)) {
                    postDelayed(mCountDownRunnable, 1000);
                }
            }
        }
    };

    /**
     * In free-form window mode with time remaining, a resize restarts the pending tick one full
     * second later.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //处理小窗不走生命周期的情况
        Context context = getContext();
        if (context instanceof Activity &&
                DeviceInfo.isWindowModeFreeForm((Activity) context) && (mCountDown > 0)) {
            stopCountDown();
            postDelayed(mCountDownRunnable, 1000);
        }
    }

    /**
     * Skips only when a listener is set, and then stops the countdown so timeOver does not also
     * fire afterwards.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSplashClickListener != null) {
                mSplashClickListener.skipAd();
                stopCountDown();
            }
        }
    };

    /**
     * Adds mAdTagView to the root, which a view allows only once, so this is called once per view;
     * a null item leaves the tag out.
     */
    public void showAdMarkAndTag(ADItemData adItemData) {
        if (adItemData == null) {
            return;
        }
        Bitmap logo = MaterialHelper.from().getBitmap(adItemData.getAdLogo());
        mAdTagView.setTagData(logo, adItemData.getAdText(), adItemData.getTag());
        mRootView.addView(mAdTagView);
    }

    /**
     * Character limits passed to SubString for the app name and description in render.
     */
    public static final int MAX_TITLE_LENGTH = 8;
    public static final int MAX_DESC_LENGTH = 15;

    /**
     * Paints the app layer with a top-to-bottom gradient of one RGB colour, from alpha 179 (about
     * 70 percent) down to 90 (about 35 percent). Red 40, green 80 and blue 120 give two shades of
     * that colour, stronger at the top.
     */
    public void setAppBg(int red, int green, int blue) {
        int high = Color.argb(179, red, green, blue);
        int stop = Color.argb(90, red, green, blue);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{high, stop});
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mAppInfoLayout.setBackground(drawable);
        } else {
            mAppInfoLayout.setBackgroundDrawable(drawable);
        }
    }


    /**
     * @param color 图标主色，用于判断是否接近黑白
     */
    public void setAppIcon(Bitmap bitmap, int color) {
        // Shows the icon stretched to its square. A dominant colour is treated as near black when
        // each channel is under 30, and as near white when each is above 225. For example (20, 10,
        // 25) counts as near black, while (20, 200, 25) is neither. Either extreme swaps in fixed
        // colours for the background and both texts.
        mAppIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        mAppIconView.setImageBitmap(bitmap);
        //图片也是纯色时判断差值
        int diffRedBlack = Color.red(color) - Color.red(Color.BLACK);
        int diffGreenBlack = Color.green(color) - Color.green(Color.BLACK);
        int diffBlueBlack = Color.blue(color) - Color.red(Color.BLACK);
        boolean isBlack = diffRedBlack < 30 && diffGreenBlack < 30 &&
                diffBlueBlack < 30;
        int diffRedWhite = Color.red(Color.WHITE) - Color.red(color);
        int diffBlueWhite = Color.blue(Color.WHITE) - Color.blue(color);
        int diffGreenWhite = Color.green(Color.WHITE) - Color.green(color);
        boolean isWhite = (diffRedWhite < 30) &&
                (diffBlueWhite < 30) && (diffGreenWhite < 30);
        if (isBlack || isWhite) {
            color = Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 245));
            mAppNameView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 109)));
            mAppDescView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 203)));
        }
        setAppBg(Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Returns on a null bitmap. Otherwise the palette's dominant colour, with a decoded default
     * when none is found, is passed to setAppIcon(Bitmap, int) from the generate callback, which
     * is what finally sets the icon image and background.
     */
    private void setAppIcon(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        //取色
        Palette.Builder builder = new Palette.Builder(bitmap);
        builder.generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                int dominantColor = palette.getDominantColor(Color
                        .parseColor(StringDecryptor.decrypt(new byte[]{}, 215)));
                setAppIcon(bitmap, dominantColor);
            }
        });
    }
}
