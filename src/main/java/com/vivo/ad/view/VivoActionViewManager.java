/*
 * Builds and drives the view that a splash-style ad uses as its action button: either a Lottie
 * animation described by the ad's ActiveButton, or a plain text button styled from server strategy
 * data. The constructor picks one of these paths, and the animated path falls back to the text
 * button if setting up the animation throws. For the animated button, a touch listener sorts each
 * gesture into a slide or a click, reporting slides to the InteractionListener and in-area taps to
 * the widget click listener. Shake-type buttons also get a ShakeManager. Callers set the render
 * type, slide manager and intercept flag later, and the listener reads them at touch time.
 */
package com.vivo.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ActiveButton;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AppAdInfo;
import com.vivo.ad.model.AreaSize;
import com.vivo.ad.model.SplashBtnConfig;
import com.vivo.ad.model.TriggerThreshold;
import com.vivo.ad.video.video.DynamicUtil;
import com.airbnb.lottie.TextDelegate;
import com.vivo.mobilead.manager.StrategyManager;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.BtnAdTextView;
import com.vivo.mobilead.unified.base.view.splash.ISlideManager;
import com.vivo.mobilead.unified.base.view.splash.InteractionListener;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;

import java.util.HashMap;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * 激活按键相关处理类
 */
public class VivoActionViewManager {
    private static final String TAG = "VivoActionViewManager";

    /**
     * Shake listener. Set only when the animated button is a shake type; interceptAction forwards
     * the intercept flag to it.
     */
    private ShakeListenerImpl listener;
    private View mActionView;
    /**
     * Stays null unless a shake-type animated button was built, so getAngel and getSpeed return 0
     * in every other case.
     */
    private ShakeManager mShakeManager;
    private Context mContext;
    private ADItemData mADItemData;
    private OnADWidgetItemClickListener mOnADWidgetClickListener;
    private InteractionListener mInteractionListener;
    /**
     * Supplied from outside through setSlideManager. The touch listener records gesture
     * coordinates into it and asks it for slide distances, skipping both when it is null.
     */
    private ISlideManager mSlideManager;
    /**
     * Read on every touch. While true, the animated button's listener returns false for each
     * event, so the touch passes to views below and nothing is recorded or reported.
     */
    private boolean isIntercept;

    /**
     * Stays -1 until setRenderType is called. The touch listener compares it with 2 to pass
     * through touches for type 4 and type 7 buttons on ad type 5.
     */
    private int mRenderType = -1;

    /**
     * Leaves mActionView null when there is no usable, already-downloaded ActiveButton and the ad
     * type is not 2, so callers must cope with getActionView returning null.
     */
    public VivoActionViewManager(Context context, ADItemData adItemData, OnADWidgetItemClickListener onADWidgetClickListener, InteractionListener interactionListener) {
        mContext = context;
        mADItemData = adItemData;
        mOnADWidgetClickListener = onADWidgetClickListener;
        mInteractionListener = interactionListener;

        ActiveButton activeButton = adItemData.getActiveButton();
        // The animated path is taken only when the button is marked usable and MaterialHelper
        // reports its animation file as downloaded, because setCustomLottieAnimationView loads the
        // file from local storage.
        if (activeButton != null && activeButton.isUsable() && MaterialHelper.from().isActionButtonDownload(activeButton.getUrl())) {
            setCustomLottieAnimationView(activeButton, adItemData);
        } else {
            if (adItemData.getAdType() == 2) {
                createDefaultClickBtn(adItemData);
            }
        }
    }

    /**
     * Takes effect on the next touch, because the touch listener reads the field each time rather
     * than capturing it.
     */
    public void setRenderType(int renderType) {
        mRenderType = renderType;
    }

    /**
     * May be set after construction. The touch listener reads the field on each event, so a
     * manager set later is still used.
     */
    public void setSlideManager(ISlideManager slideManager) {
        mSlideManager = slideManager;
    }

    /**
     * Also returns true when no action view was created, because null is not an instance of
     * CustomLottieAnimationView.
     */
    public boolean isDefaultActionView() {
        return !(mActionView instanceof CustomLottieAnimationView);
    }

    /**
     * Does nothing for the text button, which has no animation.
     */
    public void pauseAnimation() {
        View actionView = getActionView();
        if (actionView instanceof CustomLottieAnimationView) {
            ((CustomLottieAnimationView) actionView).pauseAnimation();
        }
    }

    public void resumeAnimation() {
        View actionView = getActionView();
        if (actionView instanceof CustomLottieAnimationView) {
            ((CustomLottieAnimationView) actionView).resumeAnimation();
        }
    }

    /**
     * Only the animated button holds animation resources to release here. The text button and any
     * ShakeManager are left untouched by this call.
     */
    public void release() {
        View actionView = getActionView();
        if (actionView instanceof CustomLottieAnimationView) {
            ((CustomLottieAnimationView) actionView).release();
        }
    }

    /**
     * Font size in dip. It is also the fallback that createDefaultClickBtn uses when the
     * configured size is zero or negative.
     */
    private static final int DEFAULT_CLICK_FONT_SIZE = 18;
    private static final String DEFAULT_CLICK_FONT_COLOR = StringDecryptor.decrypt(new byte[]{}, 199);
    /**
     * Vertical (16) and horizontal (24) text padding in dip, used until a strategy entry overrides
     * them.
     */
    private static final int DEFAULT_CLICK_BG_Ud = 16;
    private static final int DEFAULT_CLICK_BG_LR = 24;
    private static final float CLICK_BTN_RADIUS = 23.3f;
    private static final String CLICK_BTN_COLOR = StringDecryptor.decrypt(new byte[]{}, 208);

    /**
     * 获取按键的配置，从默认缓存中读取，没有则用默认
     **/
    private SplashBtnConfig getSplashBtnConfig(ADItemData adItemData, boolean isInstall) {
        // The outer map is keyed by an integer and only entry 2 is read here. Its inner map is
        // keyed by the ad category's text key.
        HashMap<Integer, HashMap<String, SplashBtnConfig>> btnMap = StrategyManager.getInstance().getVivoAdConfig().splashBtnMap;
        // Starts from the built-in defaults, so a missing strategy map or category entry still
        // yields a complete config. Only the button text then depends on the branch taken.
        SplashBtnConfig config = new SplashBtnConfig();
        config.setFontColor(StringDecoder.decode(new byte[]{}, 74));
        config.setFontSize(DEFAULT_CLICK_FONT_SIZE);
        config.setCopyWritingSpacingUd(DEFAULT_CLICK_BG_Ud);
        config.setCopyWritingSpacingLr(DEFAULT_CLICK_BG_LR);
        if (btnMap != null) {
            HashMap<String, SplashBtnConfig> map = btnMap.get(2);
            if (map != null) {
                // Categories are checked in a fixed order: web or rpk, then appointment, then
                // deeplink, and otherwise download. An ad matching several categories takes the
                // first one.
                if (adItemData.isWebAd() || adItemData.isRpkAd()) {
                    SplashBtnConfig linkConfig = map.get(StringDecryptor.decrypt(new byte[]{}, 113));
                    if (linkConfig != null) {
                        config.setCopyWritingSpacingLr(linkConfig.getCopyWritingSpacingLr());
                        config.setCopyWritingSpacingUd(linkConfig.getCopyWritingSpacingUd());
                        config.setFontSize(linkConfig.getFontSize());
                        config.setFontColor(linkConfig.getFontColor());
                        // The link category always uses the uninstalled text, whatever isInstall
                        // says, because there is no app to check.
                        if (TextUtils.isEmpty(linkConfig.getUninstalledText())) {
                            config.setSureText(StringDecryptor.decrypt(new byte[]{}, 66));
                        } else {
                            config.setSureText(linkConfig.getUninstalledText());
                        }
                    } else {
                        config.setSureText(StringDecoder.decode(new byte[]{}, 113));
                    }
                } else if (adItemData.isAppointmentAd()) {
                    // For app categories, empty installed or uninstalled texts are filled with
                    // fixed fallbacks on the fetched entry before it is copied. This way
                    // setDownloadSplashBtnConfig never copies an empty button text.
                    SplashBtnConfig fileConfig = map.get(StringDecryptor.decrypt(new byte[]{}, 49));
                    if (fileConfig != null) {
                        if (TextUtils.isEmpty(fileConfig.getInstalledText())) {
                            fileConfig.setInstalledText(StringDecryptor.decrypt(new byte[]{}, 243));
                        }
                        if (TextUtils.isEmpty(fileConfig.getUninstalledText())) {
                            fileConfig.setUninstalledText(StringDecryptor.decrypt(new byte[]{}, 230));
                        }
                        // Copies spacing, font and both texts from the entry, then chooses the
                        // installed or uninstalled text as the button text.
                        setDownloadSplashBtnConfig(config, fileConfig, isInstall);
                    } else {
                        // With no category entry, only the text changes, chosen by install state.
                        // The font and spacing keep the defaults set above.
                        if (isInstall) {
                            config.setSureText(StringDecryptor.decrypt(new byte[]{}, 222));
                        } else {
                            config.setSureText(StringDecryptor.decrypt(new byte[]{}, 40));
                        }
                    }
                } else if (adItemData.isDeeplink()) {
                    SplashBtnConfig deepLinkConfig = map.get(StringDecoder.decode(new byte[]{}, 99));
                    if (deepLinkConfig != null) {
                        if (TextUtils.isEmpty(deepLinkConfig.getInstalledText())) {
                            deepLinkConfig.setInstalledText(StringDecryptor.decrypt(new byte[]{}, 95));
                        }
                        if (TextUtils.isEmpty(deepLinkConfig.getUninstalledText())) {
                            deepLinkConfig.setUninstalledText(StringDecoder.decode(new byte[]{}, 107));
                        }
                        setDownloadSplashBtnConfig(config, deepLinkConfig, isInstall);
                    } else {
                        if (isInstall) {
                            config.setSureText(StringDecoder.decode(new byte[]{}, 164));
                        } else {
                            config.setSureText(StringDecryptor.decrypt(new byte[]{}, 20));
                        }
                    }
                } else {
                    SplashBtnConfig downloadConfig = map.get(StringDecoder.decode(new byte[]{}, 24));
                    if (downloadConfig != null) {
                        if (TextUtils.isEmpty(downloadConfig.getInstalledText())) {
                            downloadConfig.setInstalledText(StringDecoder.decode(new byte[]{}, 89));
                        }
                        if (TextUtils.isEmpty(downloadConfig.getUninstalledText())) {
                            downloadConfig.setUninstalledText(StringDecoder.decode(new byte[]{}, 30));
                        }
                        setDownloadSplashBtnConfig(config, downloadConfig, isInstall);
                    } else {
                        if (isInstall) {
                            config.setSureText(StringDecryptor.decrypt(new byte[]{}, 149));
                        } else {
                            config.setSureText(StringDecryptor.decrypt(new byte[]{}, 52));
                        }
                    }
                }
            } else {
                // With no inner map, setDefaultSplashBtnConfig runs its own installed-app check
                // instead of using isInstall.
                setDefaultSplashBtnConfig(adItemData, config);
            }
        } else {
            setDefaultSplashBtnConfig(adItemData, config);
        }
        return config;
    }

    /**
     * Copies the entry's values without checks, so a font size of 0 from the strategy reaches
     * createDefaultClickBtn, which falls back to 18 for it. The spacing values have no such
     * fallback.
     */
    private void setDownloadSplashBtnConfig(SplashBtnConfig config, SplashBtnConfig downloadConfig, boolean isInstall) {
        config.setCopyWritingSpacingLr(downloadConfig.getCopyWritingSpacingLr());
        config.setCopyWritingSpacingUd(downloadConfig.getCopyWritingSpacingUd());
        config.setFontSize(downloadConfig.getFontSize());
        config.setFontColor(downloadConfig.getFontColor());
        config.setUninstalledText(downloadConfig.getUninstalledText());
        config.setInstalledText(downloadConfig.getInstalledText());
        // For example, an installed app with installed text "Open" and uninstalled text "Install"
        // gets "Open" as its button text.
        if (isInstall) {
            config.setSureText(downloadConfig.getInstalledText());
        } else {
            config.setSureText(downloadConfig.getUninstalledText());
        }
    }

    /**
     * 设置默认按键的文案等等
     **/
    private void setDefaultSplashBtnConfig(ADItemData adItemData, SplashBtnConfig config) {
        // Sets only the button text; font and spacing keep the defaults already placed in config.
        // Link ads skip the installed-app check.
        if (adItemData.isWebAd() || adItemData.isRpkAd()) {
            config.setSureText(StringDecryptor.decrypt(new byte[]{}, 70));
        } else {
            AppAdInfo normalAppInfo = adItemData.getNormalAppInfo();
            String packageName = "";
            if (normalAppInfo != null) {
                packageName = normalAppInfo.getAppPackage();
            }
            // An ad without app info checks an empty package name.
            boolean hasInstall = CommonHelper.isAppInstalled(mContext, packageName);
            if (adItemData.isAppointmentAd()) {//预约
                if (hasInstall) {
                    config.setSureText(StringDecryptor.decrypt(new byte[]{}, 113));
                } else {
                    config.setSureText(StringDecryptor.decrypt(new byte[]{}, 76));
                }
            } else if (adItemData.isDeeplink()) {//deeplink
                if (hasInstall) {
                    config.setSureText(StringDecoder.decode(new byte[]{}, 66));
                } else {
                    config.setSureText(StringDecoder.decode(new byte[]{}, 207));
                }
            } else {
                if (hasInstall) {
                    config.setSureText(StringDecryptor.decrypt(new byte[]{}, 65));
                } else {
                    config.setSureText(StringDecoder.decode(new byte[]{}, 15));
                }
            }
        }
    }

    /**
     * Builds the text button and replaces mActionView with it. The constructor calls it, and so
     * does the animated path when that path fails.
     */
    public void createDefaultClickBtn(ADItemData adItemData) {
        // Stays false for web and rpk ads, which have no app package to check.
        boolean hasInstall = false;

        if (!adItemData.isWebAd() && !adItemData.isRpkAd()) {
            AppAdInfo normalAppInfo = adItemData.getNormalAppInfo();
            String packageName = "";
            if (normalAppInfo != null) {
                packageName = normalAppInfo.getAppPackage();
            }
            hasInstall = CommonHelper.isAppInstalled(mContext, packageName);
        }
        // The install state chosen here drives both the config text and the install-text override
        // below, so the two stay consistent.
        SplashBtnConfig config = getSplashBtnConfig(adItemData, hasInstall);

        // The view is stored before it is configured, so getActionView returns it even while
        // styling is still under way.
        BtnAdTextView btnView = new BtnAdTextView(mContext);
        mActionView = btnView;

        btnView.setTextColor(ColorUtil.parseColor(config.getFontColor()));
        btnView.setGravity(Gravity.CENTER);
        btnView.setMaxLines(1);
        // setText passes text through this filter, so only the first 14 characters of the final
        // text, suffix included, are kept.
        InputFilter[] filter = {new InputFilter.LengthFilter(14)};
        btnView.setFilters(filter);
        // Treats zero or negative configured sizes as unset, so an empty strategy value still
        // gives 18dip text.
        btnView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
            config.getFontSize() <= 0
                ? DEFAULT_CLICK_FONT_SIZE
                : config.getFontSize());
        // Rounded background with a 23.3 corner radius, built by DynamicUtil.
        Drawable dynamicDrawable = DynamicUtil.getDynamicDrawable(mContext, CLICK_BTN_RADIUS,
                StringDecoder.decode(new byte[]{}, 76));
        btnView.setBackground(dynamicDrawable);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

        // Placed at the bottom centre of a RelativeLayout parent, 33.3dp above the bottom edge.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The strategy spacing values are in dp and are turned into pixels here.
        int paddingLr = DensityUtils.dp2px(mContext, config.getCopyWritingSpacingLr());
        int paddingUd = DensityUtils.dp2px(mContext, config.getCopyWritingSpacingUd());

        btnView.setPadding(paddingLr, paddingUd, paddingLr, paddingUd);
        lp.bottomMargin = DensityUtils.dp2px(mContext, 33.3f);
        btnView.setLayoutParams(lp);


        String sureText = "";
        // The ad's own install text is considered only for apps that are not installed and are not
        // link or appointment ads. Every other case uses the config text.
        if (hasInstall || adItemData.isWebAd() || adItemData.isRpkAd() || adItemData.isAppointmentAd()) {
            sureText = "";
        } else {
            AdConfig adConfig = adItemData.getAdConfig();
            // The install text is taken only when AdItemDataUtil.isVivo accepts the ad config.
            if (AdItemDataUtil.isVivo(adConfig)) {
                if (adConfig != null) {
                    sureText = adConfig.getInstallText();
                }
            }
        }
        // An empty install text falls back to the text chosen by getSplashBtnConfig.
        if (TextUtils.isEmpty(sureText)) {
            sureText = config.getSureText();
        }
        // Cuts the label to 12 characters before the suffix is added. For example, a 15-character
        // label keeps its first 12.
        if (!TextUtils.isEmpty(sureText) && sureText.length() > 12) {
            sureText = sureText.substring(0, 12);
        }
        // A fixed suffix is appended to the label.
        sureText = sureText + StringDecryptor.decrypt(
            new byte[]{}, 142);
        btnView.setText(sureText);

        // 按钮右侧图标
        Drawable arrowDrawable = AssetsTool.getDrawable(mContext, StringDecryptor.decrypt(new byte[]{}, 253));
        // The arrow icon is optional. If the asset cannot be loaded, the button is shown without
        // it.
        if (arrowDrawable != null) {
            // Explicit bounds of 6 by 10 dip are needed because setCompoundDrawables, unlike the
            // intrinsic-bounds variant, draws with the drawable's current bounds.
            arrowDrawable.setBounds(0, 0, DensityUtils.dip2px(mContext, 6f), DensityUtils.dip2px(mContext, 10f));
            btnView.setCompoundDrawables(null, null, arrowDrawable, null);
        }


        // Unlike the animated button, this view gets the click listener directly and has no
        // hit-area or slide logic.
        btnView.setOnADWidgetClickListener(mOnADWidgetClickListener);
    }

    /**
     * @Title: setCustomLottieAnimationView <br>
     * @Description: 初始化vivo广告自定义按钮以及vivo广告各种摇晃、点击等功能方法 <br>
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setCustomLottieAnimationView(final ActiveButton activeButton, final ADItemData adItemData) {
        // Any exception in this block, such as a failed animation load or a missing area value,
        // falls through to the catch and replaces the view with the text button.
        try {
            CustomLottieAnimationView customLottieAnimationView = new CustomLottieAnimationView(mContext);
            // mActionView is assigned first so that the touch listener and the layout code below
            // refer to this view. The fallback in the catch later overwrites it.
            mActionView = customLottieAnimationView;
            customLottieAnimationView.setAnimationFromLocal(MaterialHelper.from().getActiveButtonPath(mContext, activeButton.getUrl()), activeButton.getUrl());
            // Type 7 animations play once; every other type loops.
            if (activeButton.getType() == 7) {
                customLottieAnimationView.loop(false);
            } else {
                customLottieAnimationView.loop(true);
            }
            // A TextDelegate with text caching is attached so that text layers in the animation
            // can be replaced.
            TextDelegate textDelegate = new TextDelegate(customLottieAnimationView);
            customLottieAnimationView.setTextDelegate(textDelegate);
            textDelegate.setCacheText(true);

            final AreaSize buttonArea = activeButton.getButtonArea();
            final AreaSize clickArea = activeButton.getClickArea();
            AreaSize slideArea = activeButton.getSlideArea();
            TriggerThreshold threshold = activeButton.getTriggerThreshold();

            // The same density modulus is applied to all areas and to the trigger threshold. Their
            // converted positions, sizes and speeds are read from them later.
            float modulus = DensityUtils.getModules(mContext);
            if (buttonArea != null) {
                buttonArea.setModules(modulus);
            }
            if (clickArea != null) {
                clickArea.setModules(modulus);
            }
            if (slideArea != null) {
                slideArea.setModules(modulus);
            }
            if (threshold != null) {
                threshold.setModulus(modulus);
            }

            // The button type is passed to the view as well as to the ShakeManager.
            customLottieAnimationView.setType(activeButton.getType());
            // Returning false lets the touch reach views below; returning true consumes the whole
            // gesture, so DOWN, MOVE and UP all arrive here.
            mActionView.setOnTouchListener(new View.OnTouchListener() {
                // Raw screen coordinates of the current gesture's DOWN event, kept in the listener
                // between events.
                float startRawX, startRawY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Types 5 and 6 never take touches, and type 3 takes them only on ad type 2.
                    if (activeButton.getType() == 5
                            || activeButton.getType() == 6 ||
                            (activeButton.getType() == 3 && adItemData.getAdType() != 2)) {
                        return false;
                    }
                    // The intercept flag is checked after the type check, on each event.
                    if (isIntercept) {
                        return false;
                    } else {
                        // Type 4 and 7 buttons also ignore touches on ad type 5 when the render
                        // type is 2.
                        if (mADItemData.getAdType() == 5
                                && mRenderType == 2 && (activeButton.getType() == 7
                                || activeButton.getType() == 4)) {
                            return false;
                        }

                        // A new gesture clears the slide manager's recorded path and records the
                        // start point. MOVE events and the UP event then add to that path.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            startRawX = event.getRawX();
                            startRawY = event.getRawY();
                            if (mSlideManager != null) {
                                mSlideManager.clearCoordinateArray();
                                mSlideManager.addCoordinateArray(new Pair<>(startRawX, startRawY));
                            }
                        }
                        // UP and MOVE are exclusive branches, while the DOWN check above is
                        // separate. A single event therefore runs at most one of them.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            float endRawX = event.getRawX();
                            float endRawY = event.getRawY();
                            if (mSlideManager != null) {
                                mSlideManager.addCoordinateArray(new Pair<>(endRawX, endRawY));
                            }

                            // Separates a slide from a click by straight-line raw distance. For
                            // example, DOWN at (100,200) and UP at (115,220) gives sqrt(225+400) =
                            // 25 pixels, which exceeds 24 and counts as a slide.
                            if (Math.sqrt(Math.pow((endRawX - startRawX), 2) + Math.pow((endRawY - startRawY), 2))
                                    > 24.0) {//手势滑动
                                if (activeButton.isSlideType()) {
                                    if (mSlideManager != null) {
                                        double distance = mSlideManager.getCurrentMaxSlideDistance(activeButton);
                                        if (mSlideManager.isSlideDistanceReached(distance)) {//判断是否达到滑动触发距离
                                            // Types 1 and 2 report direction 1; other slide types
                                            // report -1.
                                            int direction = -1;
                                            if (activeButton.getType() == 1
                                                    || activeButton.getType() == 2) {
                                                direction = 1;
                                            }
                                            if (mInteractionListener != null) {
                                                // The slide is reported only after the slide manager
                                                // confirms that its maximum recorded distance
                                                // reached the trigger distance. The gesture ends
                                                // without any callback otherwise.
                                                mInteractionListener.onSlide(v, new Analysis()
                                                        .setDirection(direction)
                                                        .setDistance(distance)
                                                        .setRawX((int) event.getRawX())
                                                        .setRawY((int) event.getRawY())
                                                        .setX((int) event.getX())
                                                        .setY((int) event.getY())
                                                        .setNative(v)
                                                );
                                            }
                                        }
                                    }

                                }
                            } else {//点击
                                float x = event.getX();
                                float y = event.getY();
                                // A tap counts only when the button allows clicks and both areas
                                // exist. Otherwise it is consumed and ignored.
                                if (activeButton.allowClick()) {
                                    if (clickArea != null && buttonArea != null) {
                                        // Local x and y must lie inside the click rectangle and
                                        // also not exceed the button area's width and height. For
                                        // example, click posX 10 and width 100 with button width
                                        // 80 accepts x only from 10 to 80.
                                        if (y < clickArea.getConvertedPosY() || y > buttonArea.getConvertedHeight()
                                                || y > clickArea.getConvertedHeight() + clickArea.getConvertedPosY()
                                                || x < clickArea.getConvertedPosX() || x > buttonArea.getConvertedWidth()
                                                || x > clickArea.getConvertedWidth() + clickArea.getConvertedPosX()) {

                                        } else {
                                            // The click is reported for mActionView with raw and
                                            // local coordinates and is marked as a button click.
                                            if (mOnADWidgetClickListener != null) {
                                                Analysis analysis = new Analysis().setRawX((int) event.getRawX())
                                                        .setRawY((int) event.getRawY())
                                                        .setX((int) event.getX())
                                                        .setY((int) event.getY())
                                                        .setBtnClick(true)
                                                        .setTriggerAction(Constants.TriggerAction.CLICK)
                                                        .setNative(v);
                                                mOnADWidgetClickListener.onClick(mActionView, analysis);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            // Records each MOVE point so the slide manager can measure the largest
                            // distance reached.
                            float endRawX = event.getRawX();
                            float endRawY = event.getRawY();
                            if (mSlideManager != null) {
                                mSlideManager.addCoordinateArray(new Pair<>(endRawX, endRawY));
                            }
                        }
                    }
                    // Reached for every event not rejected above, so the button consumes the
                    // gesture even when no callback fires.
                    return true;
                }
            });

            // The shake listener gets the intercept value current at this moment. Later changes
            // reach it through interceptAction.
            if (activeButton.isShakeType()) {//摇一摇
                mShakeManager = new ShakeManager(mContext);
                mShakeManager.setType(activeButton.getType());
                if (threshold != null) {
                    mShakeManager.setAngleSamplingInterval(threshold.getAngleSamplingInterval());
                    mShakeManager.setSpeedSamplingInterval(threshold.getSpeedSamplingInterval());
                    mShakeManager.setSpeedThreshold(threshold.getConvertedSpeed());
                    mShakeManager.setAngleThreshold(threshold.getAngle());
                    mShakeManager.setBackAngleThreshold(threshold.getAngleBack());
                    mShakeManager.setBackSpeedThreshold(threshold.getSpeedBack());
                }

                // The listener drives the animation view and reports to the interaction listener;
                // the two null arguments are passed as given.
                listener = new ShakeListenerImpl(mContext, mShakeManager, customLottieAnimationView, mInteractionListener, null, null, isIntercept);
                mShakeManager.setOnShakeListener(listener);
                customLottieAnimationView.setShakeManager(mShakeManager);
            }

            // The view's size comes from the converted button area, in pixels after scaling by the
            // modulus.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) buttonArea.getConvertedWidth(), (int) buttonArea.getConvertedHeight());
            // Layout 1 centres the button horizontally. Any other value anchors it to the
            // bottom-left corner.
            if (activeButton.getLayout() == 1) {
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            // The left margin comes from the area's X position and the bottom margin from its Y
            // position. The bottom margin measures Y from the parent's bottom edge.
            lp.leftMargin = (int) buttonArea.getConvertedPosX();
            lp.bottomMargin = (int) buttonArea.getConvertedPosY();
            mActionView.setLayoutParams(lp);
            // The ad is flagged as using the new active button only after every step above
            // succeeded.
            adItemData.setNewActiveButton(true);
        } catch (Exception e) {// 捕获lottie或其他异常方法
            // 设置默认按钮
            createDefaultClickBtn(adItemData);
        }
    }

    /**
     * Updates the flag read by the touch listener and, if a shake listener exists, the flag it
     * holds as well.
     */
    public void interceptAction(boolean intercept) {
        isIntercept = intercept;
        if (listener != null) {
            listener.setIntercept(intercept);
        }
    }

    /**
     * Null when the constructor created neither button.
     */
    public View getActionView() {
        return mActionView;
    }


    /**
     * Largest shake angle recorded so far, or 0 when the button is not a shake type.
     */
    public double getAngel() {
        if (mShakeManager != null) {
            return mShakeManager.getMaxAngle();
        } else {
            return 0;
        }
    }

    /**
     * Largest shake speed recorded so far, or 0 without a ShakeManager.
     */
    public double getSpeed() {
        if (mShakeManager != null) {
            return mShakeManager.getMaxSpeed();
        }
        return 0;
    }

    /**
     * Asks the slide manager for the largest slide distance of the current gesture for this ad's
     * button. Returns 0 when the slide manager, ad data or context is missing.
     */
    public double getDistance() {
        if (mSlideManager != null && mADItemData != null && mContext != null) {
            ActiveButton activeButton = mADItemData.getActiveButton();
            return mSlideManager.getCurrentMaxSlideDistance(activeButton);
        }
        return 0;
    }
}
