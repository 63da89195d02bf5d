/*
 * Builds a reward card: an outer padded layout holds one rounded column with an app icon, a row of
 * app name, version and size, a coloured hint line and an action button, plus an ending element
 * view that setAdData appends last. The constructors build the empty hierarchy, and setAdData
 * fills it from an ADItemData, loading the icon, filling the labels, styling the button and
 * re-rendering the hint. Touches are recorded on ACTION_UP in onInterceptTouchEvent, and the click
 * handlers use those coordinates to build an Analysis for the OnBannerExpandClickListener. Icon
 * and background clicks report area 4 and button clicks report 3. A one-shot pre-draw listener
 * applies the e-commerce mark after attach, and the orientation setting changes the column width
 * and hint size during layout.
 */
package com.vivo.mobilead.unified.base.view.reward;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.RetentionPopWinStyleConfig;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.ad.view.OnBannerExpandClickListener;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.EndingElementView3;
import com.vivo.mobilead.unified.base.view.area.BannerBtnAdInstallView;
import com.vivo.mobilead.unified.base.view.area.BannerGifView;
import com.vivo.mobilead.unified.base.view.area.BannerLinearLayout;
import com.vivo.mobilead.util.ADECommerceMarkUtils;
import com.vivo.mobilead.util.AdClickComplianceUtil;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * The view itself only carries 15dp padding on every side and a single child, mRootLayout, which
 * holds every other widget.
 */
public class BannerRewardView extends LinearLayout {

    /**
     * Source-only marker for setLayoutOrientation's argument. It lists no values, so callers must
     * keep to VERTICAL or HORIZONTAL themselves.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutOrientationMode {
    }

    /**
     * Makes the column full width with an 18dp hint in onLayout.
     */
    public static final int VERTICAL = 0;

    /**
     * Makes the column 233dp wide with a 16dp hint in onLayout.
     */
    public static final int HORIZONTAL = 1;

    /**
     * Stays null until setAdData. The click handlers pass it as it is, after AdClickComplianceUtil
     * decides whether it may be clicked.
     */
    private ADItemData mItemData = null;


    private BannerLinearLayout mRootLayout = null;
    private BannerBtnAdInstallView mAdInstallView;
    private OnBannerExpandClickListener mBannerClickListener;
    private LinearLayout mLlAppInfo;
    private BannerGifView mIvIcon;
    private TextView mTvAppName;
    private TextView mTvAppVersion;
    private TextView mTvAppSize;
    private TextView mMiddleText;
    private PrivacyPermissionDialog.OnDialogListener mPermissionDialogListener;

    /**
     * Hint text before the reward part. It is replaced by the configured prefix in setAdData, or
     * by a fixed text for installed apps in refreshMiddleText, and rewardText is appended when it
     * is missing.
     */
    private String mAwardHintPrefix = StringDecryptor.decrypt(new byte[]{}, 11);
    /**
     * Screen and view-relative positions of the last ACTION_UP seen by onInterceptTouchEvent, read
     * by the click handlers when they build the Analysis.
     */
    public int rawX;
    public int rawY;
    public int x;
    public int y;

    /**
     * Starts as VERTICAL. Only setLayoutOrientation changes it, and onLayout reads it.
     */
    private int mOrientation = 0;

    /**
     * Segment of the hint that gets its own colour. The span starts where it first occurs and
     * covers two characters.
     */
    private String rewardText = StringDecoder.decode(new byte[]{}, 189);

    /**
     * Created in initView but only added to the column by setAdData, so it ends up below the
     * button.
     */
    private EndingElementView3 endingElementView3;
    /**
     * All constructors chain to the three-argument one, so the whole hierarchy exists before any
     * setter runs.
     */
    public BannerRewardView(@NonNull Context context) {
        this(context, null);
    }

    public BannerRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerRewardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The name is capped at 5 ems and the version at 9 ems, both ellipsized at the end, while the
     * size label is unbounded. Name and version share one params object giving a 5dp right gap.
     * The row sits 10dp below the icon.
     */
    private void initAppInfo(Context context) {
        mTvAppName = new TextView(context);
        mTvAppVersion = new TextView(context);
        mTvAppSize = new TextView(context);
        int textSize = 13;
        mTvAppName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        mTvAppVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        mTvAppSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        mTvAppName.setMaxLines(1);
        mTvAppName.setMaxEms(5);
        mTvAppName.setEllipsize(TextUtils.TruncateAt.END);

        mTvAppVersion.setMaxLines(1);
        mTvAppVersion.setMaxEms(9);
        mTvAppVersion.setEllipsize(TextUtils.TruncateAt.END);

        int textColor = Color.parseColor(StringDecoder.decode(new byte[]{}, 21));
        mTvAppName.setTextColor(textColor);
        mTvAppVersion.setTextColor(textColor);
        mTvAppSize.setTextColor(textColor);
        LayoutParams paramsMax = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsMax.rightMargin = DensityUtils.dip2px(context, 5);
        LayoutParams paramsMid = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsMid.rightMargin = DensityUtils.dip2px(context, 5);
        mLlAppInfo = new LinearLayout(context);
        mLlAppInfo.addView(mTvAppName, paramsMax);
        mLlAppInfo.addView(mTvAppVersion, paramsMax);
        mLlAppInfo.addView(mTvAppSize);
        mLlAppInfo.setOrientation(LinearLayout.HORIZONTAL);
        mLlAppInfo.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.topMargin = DensityUtils.dip2px(getContext(), 10);
        if (mRootLayout != null) {
            mRootLayout.addView(mLlAppInfo, params);
        }
    }

    /**
     * Full-width 41.33dp button with 15dp side and 10dp vertical margins.
     */
    private void initBottomButton() {
        mAdInstallView = new BannerBtnAdInstallView(getContext());
        int height = DensityUtils.dp2px(getContext(), 41.33f);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        int verticalMargin = DensityUtils.dip2px(getContext(), 10);
        int horizontalMargin = DensityUtils.dip2px(getContext(), 15);
        params.topMargin = verticalMargin;
        params.leftMargin = horizontalMargin;
        params.rightMargin = horizontalMargin;
        params.bottomMargin = verticalMargin;
        mRootLayout.addView(mAdInstallView, params);
        mAdInstallView.setOnAWClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View v, Analysis analysis) {
                // Unlike the background handlers, this path does not consult
                // AdClickComplianceUtil. It only needs a listener, data and a non-null Analysis.
                if (mBannerClickListener != null && mItemData != null && analysis != null) {
                    mBannerClickListener.onBtnClick(mItemData, analysis, 3);
                }
            }
        });

    }

    /**
     * Single-line bold 18dp text with 10dp side padding. It is rendered here while mItemData is
     * still null, so it first shows the initial prefix plus rewardText.
     */
    private void initMiddleText() {
        mMiddleText = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.topMargin = DensityUtils.dip2px(getContext(), 10);
        mMiddleText.setLayoutParams(params);
        mMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mMiddleText.setLines(1);
        mMiddleText.setEllipsize(TextUtils.TruncateAt.END);
        mMiddleText.setTypeface(Typeface.DEFAULT_BOLD);
        mMiddleText.setPadding(DensityUtils.dip2px(getContext(), 10), 0, DensityUtils.dip2px(getContext(), 10), 0);
        refreshMiddleText();
        mRootLayout.addView(mMiddleText, params);
    }

    /**
     * 50dp square icon placed 15dp below the top of the column.
     */
    private void initTopAppIcon() {
        mIvIcon = new BannerGifView(getContext(), DensityUtils.dip2px(getContext(), 12));
        mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        int app_icon_size = DensityUtils.dip2px(getContext(), 50);
        int marginTop = DensityUtils.dip2px(getContext(), 15);
        LayoutParams params = new LayoutParams(app_icon_size, app_icon_size);
        params.gravity = Gravity.CENTER;
        params.topMargin = marginTop;
        if (mRootLayout != null) {
            mRootLayout.addView(mIvIcon, params);
        }

        mIvIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Analysis uses the coordinates recorded on the last ACTION_UP.
                if (mBannerClickListener != null && AdClickComplianceUtil.isBannerClickable(mItemData)) {
                    Analysis analysis = new Analysis();
                    // If building the Analysis throws, the blank Analysis created above is still
                    // reported.
                    try {
                        analysis = Analysis
                                .defaultInit(rawX, rawY, x, y, false, Constants.TriggerAction.CLICK)
                                .setStoreParam(NativeManager.from().handlerJump(v))
                                .setArea(NativeManager.from().getArea(v));
                    } catch (Exception e) {
                    }
                    mBannerClickListener.onBgClick(mItemData, analysis, 4);
                }
            }
        });
    }

    /**
     * The order of the init calls sets the vertical stacking: icon, app info row, hint, button.
     * setAdData appends the ending element view later.
     */
    private void initView() {
        setId(ViewUtils.generateViewId());
        mRootLayout = new BannerLinearLayout(getContext());
        int rootLayoutHeight = DensityUtils.dip2px(getContext(), 199.33333f);
        LayoutParams rootLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootLayoutParams.gravity = Gravity.CENTER;
        int padding = DensityUtils.dip2px(getContext(), 15);
        setPadding(padding, padding, padding, padding);
        mRootLayout.setLayoutParams(rootLayoutParams);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        // The column background comes from DynamicUtil with argument 16 and a fixed colour string.
        Drawable dynamicDrawable = DynamicUtil.getDynamicDrawable(getContext(), 16, StringDecryptor.decrypt(new byte[]{}, 254));
        mRootLayout.setBackground(dynamicDrawable);
        addView(mRootLayout);
        initTopAppIcon();
        initAppInfo(getContext());
        initMiddleText();
        initBottomButton();
        // A tap anywhere else on the column is reported the same way as an icon tap, as a
        // background click with area 4.
        mRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBannerClickListener != null && AdClickComplianceUtil.isBannerClickable(mItemData)) {
                    Analysis analysis = new Analysis();
                    try {
                        analysis = Analysis
                                .defaultInit(rawX, rawY, x, y, false, Constants.TriggerAction.CLICK)
                                .setStoreParam(NativeManager.from().handlerJump(v))
                                .setArea(NativeManager.from().getArea(v));
                    } catch (Exception e) {
                    }
                    mBannerClickListener.onBgClick(mItemData, analysis, 4);
                }
            }
        });
        endingElementView3 = new EndingElementView3(getContext());
    }

    /**
     * For an installed app whose first click-reward config has a non-empty prefix, this replaces
     * the prefix text. It also rewrites that shared config object, so later reads of it see
     * triggering behaviour 10 and the new prefix.
     */
    private void refreshMiddleText() {

        if (mItemData != null && mItemData.getNormalAppInfo() != null && mItemData.getAdConfig() != null) {
            boolean isInstalled = CommonHelper.isAppInstalled(getContext(), mItemData.getNormalAppInfo().getAppPackage());
            if(isInstalled) {
                mAwardHintPrefix = StringDecryptor.decrypt(new byte[]{}, 82);
                List<RetentionPopWinStyleConfig>  clickRewardStyleList = mItemData.getAdConfig().getClickRewardStyleList();
                if (clickRewardStyleList != null && clickRewardStyleList.size() > 0) {
                    RetentionPopWinStyleConfig config = clickRewardStyleList.get(0);
                    if (config != null && config.getAwardHintPrefix() != null && !config.getAwardHintPrefix().isEmpty()) {
                        // 修改基本配置
                        config.setTriggeringBehavior(10);
                        config.setAwardHintPrefix(StringDecryptor.decrypt(new byte[]{}, 130));
                    }
                }
            }
        }

        // Guarantees rewardText is present, so start below is found whenever rewardText is
        // non-empty.
        if (!mAwardHintPrefix.contains(rewardText)) {
            mAwardHintPrefix = mAwardHintPrefix + rewardText;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(mAwardHintPrefix);

        // Example: a 4-character prefix with a 3-character rewardText appended gives start 4. The
        // prefix colour covers 0–4, the reward colour covers 4–6 and the suffix colour covers 6–7.
        int start = mAwardHintPrefix.indexOf((rewardText));

        if (start == -1) {
            return;
        } else {
            ForegroundColorSpan preFixSpan = new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 81)));
            ssb.setSpan(preFixSpan, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan rewardSpan = new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 25)));
            ssb.setSpan(rewardSpan, start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan suffixSpan = new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 156)));
            ssb.setSpan(suffixSpan, start + 2, mAwardHintPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mMiddleText.setText(ssb);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener removes itself on the first pre-draw, so the e-commerce mark is applied
        // once per attach.
        getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also removes the listener when the view is detached before it ever drew.
        getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
    }

    /**
     * Only records coordinates and keeps the default interception, so the icon, the button and the
     * column still receive the events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            rawX = (int) ev.getRawX();
            rawY = (int) ev.getRawY();

            x = (int) ev.getX();
            y = (int) ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The width is written into the existing params rather than through setLayoutParams, so it
        // is read on the next measure pass. setTextSize requests that pass when the size actually
        // changes.
        if (mRootLayout != null && mRootLayout.getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) mRootLayout.getLayoutParams();
            if (mOrientation == VERTICAL) {
                params.width = LayoutParams.MATCH_PARENT;
                mMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else if (mOrientation == HORIZONTAL) {
                params.width = DensityUtils.dip2px(getContext(), 233);
                mMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }
    }

    private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Removing first makes this run once even if the mark call triggers another draw.
            // Returning true lets the frame draw.
            getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
            // Reads mTvAppName's text at this moment, so only a name set before the first draw
            // reaches the mark.
            ADECommerceMarkUtils.setECommerceMark(getContext(), mItemData, mTvAppName, String.valueOf(mTvAppName.getText()),
                    mAdInstallView, mRootLayout);
            return true;
        }
    };

    /**
     * Expects the constructor-built widgets. mItemData is used unchecked by the button setup
     * below.
     */
    public void setAdData(ADItemData itemData) {
        mItemData = itemData;
        if (mIvIcon != null) {
            // The loader may call back off the main thread, so each result is posted to this view
            // before it touches mIvIcon.
            VivoImageloader.get().loadImage(AdItemDataUtil.getIconUrl(mItemData), new SimpleImageLoadLoadListener() {
                @Override
                public void onSuccess(final String url, final Bitmap bitmap) {
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            if (bitmap != null) {
                                mIvIcon.setImageBitmap(bitmap);
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(final String url, final byte[] gifData, final File file) {
                    super.onSuccess(url, gifData, file);
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            // A GIF can arrive as bytes or as a file, and either one is enough to
                            // decode.
                            if (gifData != null || file != null) {
                                mIvIcon.setGifRoundWithOverlayColor(ColorUtil.parseColor(StringDecryptor.decrypt(new byte[]{}, 132)));
                                mIvIcon.decode(gifData, file);
                            }
                        }
                    });
                }
            });
        }
        // App details are shown only when FiveElementCheckUtil allows it. Any exception leaves the
        // labels as far as they got.
        if (FiveElementCheckUtil.shouldShowElement(mItemData)) {
            try {
                NormalAppInfo appInfo = mItemData.getNormalAppInfo();
                if (appInfo != null) {
                    mTvAppName.setText(appInfo.getName());
                    mTvAppVersion.setText(StringDecryptor.decrypt(new byte[]{}, 16) + appInfo.getVersionName());
                    // Integer division by 1024, so a size of 52480 becomes 51 before the suffix is
                    // appended.
                    mTvAppSize.setText((appInfo.getSize() / 1024L) + StringDecryptor.decrypt(new byte[]{}, 202));
                }

            } catch (Exception e) {
            }
        }
        mAdInstallView.setText(mItemData);
        mAdInstallView.setBtnBig();
        mAdInstallView.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 201)));
        // Without an item-specific button colour, a state-list drawable from two fixed colours is
        // used. Otherwise a single-colour drawable is built from the item's colour.
        if (TextUtils.isEmpty(AdItemDataUtil.getBtnColor(mItemData))) {
            Drawable createStateListDrawable = DynamicUtil.createStateListDrawable(getContext(), 30,
                    StringDecryptor.decrypt(new byte[]{}, 141), StringDecoder.decode(new byte[]{}, 112));
            mAdInstallView.setBackground(createStateListDrawable);
        } else {
            mAdInstallView.setBackground(DynamicUtil.createDrawableByColor(getContext(), 30, AdItemDataUtil.getBtnColor(mItemData)));
        }
        mAdInstallView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mAdInstallView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Only a non-empty prefix from the first config re-renders the hint. Without one, the text
        // rendered at construction stays, and the installed-app branch never runs.
        if (mItemData != null && mItemData.getAdConfig() != null && mItemData.getAdConfig().getClickRewardStyleList() != null) {
            List<RetentionPopWinStyleConfig> clickRewardStyleList = mItemData.getAdConfig().getClickRewardStyleList();
            if (clickRewardStyleList != null && clickRewardStyleList.size() > 0) {
                RetentionPopWinStyleConfig config = clickRewardStyleList.get(0);
                if (config != null && config.getAwardHintPrefix() != null && !config.getAwardHintPrefix().isEmpty()) {
                    mAwardHintPrefix = config.getAwardHintPrefix();
                    refreshMiddleText();
                }
            }
        }
        // The flag passed to setDataBg is true only in portrait.
        if(DensityUtils.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            endingElementView3.setDataBg(mItemData,true, "");
        } else {
            endingElementView3.setDataBg(mItemData,false, "");
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.bottomMargin = DensityUtils.dip2px(getContext(), 13);
        // Added as the last child with a 13dp bottom margin, below the button.
        mRootLayout.addView(endingElementView3, params);
    }

    /**
     * The listener is read at click time, so it may be set before or after setAdData. A null
     * listener makes every click a no-op.
     */
    public void setBtnClick(OnBannerExpandClickListener onBtnBannerClickListener) {
        mBannerClickListener = onBtnBannerClickListener;
    }

    /**
     * Requests layout only on an actual change, and onLayout applies the new width and text size.
     */
    public void setLayoutOrientation(@LayoutOrientationMode int orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    /**
     * Passes the listener straight to the ending element view, which initView always creates.
     */
    public void setPermissionDialogListener(PrivacyPermissionDialog.OnDialogListener dialogListener) {
        this.mPermissionDialogListener = dialogListener;
        if (this.endingElementView3 != null) {
            this.endingElementView3.setPermissionDialogListener(dialogListener);
        }
    }
}
