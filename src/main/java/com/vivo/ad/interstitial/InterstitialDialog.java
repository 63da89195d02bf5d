/*
 * Builds and fills a fixed-width interstitial ad dialog with two layouts: an app layout (icon and
 * text, or a full background image with the install button at its foot) and a plain image layout.
 * createAdView builds every view once into containers from the base dialog. initData then picks
 * which views show, based on mSimpleAdInfo, and binds bitmaps and text. Area clicks, shakes and
 * slides all reach the one mOnADWidgetClickListener. dismiss reports the gesture angle, speed and
 * distance taken from the action-view manager or the wipe views. initData dereferences views that
 * only createAdView assigns, so createAdView must run first.
 */
package com.vivo.ad.interstitial;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.TriggerThreshold;
import com.vivo.ad.view.RatingDownloadView;
import com.vivo.ad.view.VivoActionViewManager;
import com.vivo.ad.view.WipeImageView;
import com.vivo.mobilead.extendvideo.IMediaCallbackImpl;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.AdClickRelativeLayout;
import com.vivo.mobilead.unified.base.view.area.AdFiveElementLinearLayoutView;
import com.vivo.mobilead.unified.base.view.area.AdGifView;
import com.vivo.mobilead.unified.base.view.area.AdRoundCornerView;
import com.vivo.mobilead.unified.base.view.area.AdRoundImageView;
import com.vivo.mobilead.unified.base.view.area.BtnAdInstallView;
import com.vivo.mobilead.unified.base.view.splash.InteractionListener;
import com.vivo.mobilead.unified.base.view.splash.SlideManager;
import com.vivo.mobilead.util.ADECommerceMarkUtils;
import com.vivo.mobilead.util.AdClickComplianceUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.appstore.PartAppStoreNofityHandler;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;

import app.ads.vivo.AdViewHelper;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Beyond building the layout, the InteractionListener callbacks onShake and onSlide turn gestures
 * into clicks on the shared widget listener.
 */
public class InterstitialDialog extends BaseInterstitialDialog implements DialogInterface.OnShowListener, InteractionListener {
    private static final String TAG = null;
    public AdGifView mIconView;
    public AdClickRelativeLayout mIconParentView;
    public BtnAdInstallView mInstallView;
    public TextView mAppTitleView;
    public TextView mAppDescView;
    public AdRoundImageView mAdImageView;
    /**
     * Assigned only in initData, and only for image-type ads whose active button is wipe-type;
     * dismiss prefers its distance when it exists.
     */
    private WipeImageView mAdWipeImageView;
    private LinearLayout mAppInfoParentView;
    private AdRoundCornerView mAppParentView;
    private AdRoundImageView mAppbgView;
    /**
     * Assigned in createAdView when the active button is wipe-type; it lies over mAppbgView and
     * dismiss falls back to its distance.
     */
    private WipeImageView mAppBgWipeImageView;
    private RatingDownloadView mAppRdv;
    /**
     * May be reassigned up to three times across createAdView and initData; dismiss reads angle,
     * speed and distance from whichever instance was assigned last.
     */
    private VivoActionViewManager mVivoActionViewManager;
    /**
     * Remembers the action view placed in the info column so initData can take it out again for
     * the icon-and-text layout.
     */
    private View noImageActionView;

    public InterstitialDialog(Context context, ADItemData adItemData, NormalAppInfo mNormalAppInfo,
                              SimpleAdInfo mSimpleAdInfo, String mSourceAppend, OnADWidgetItemClickListener mOnADWidgetClickListener,
                              IMediaCallbackImpl iMediaListener, int version) {
        super(context, adItemData, mNormalAppInfo,
                mSimpleAdInfo, mSourceAppend, mOnADWidgetClickListener,
                iMediaListener, version);
        // Width is 260dp; with five-element info it is 266 - 72 + 82 = 276dp. The height wraps the
        // content.
        int width = DensityUtils.dp2px(getContext(), 260);
        if (FiveElementCheckUtil.shouldShowElement(adItemData)){
            width = DensityUtils.dp2px(getContext(), 266 - 72 + 82);
        }
        // Installs the base class's superRootView as the dialog content with the width picked
        // above.
        this.setContentView(superRootView,  new ViewGroup.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void createAdView() {
        // 266.67dp is the fixed ad area height; the background image below uses the same height.
        int wdHeight = DensityUtils.dp2px(getContext(), 266.67f);
        mADParentView = new AdRoundCornerView(getContext());
        LinearLayout.LayoutParams lpAdParent = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, wdHeight);
        mADParentView.setLayoutParams(lpAdParent);
        // The color comes from a runtime-decoded string; initData later replaces this background
        // with a rounded drawable from getADBg.
        mADParentView.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 237)));
        mRootView.addView(mADParentView);
        // The app container fills the ad area; initData shows either it or mAdImageView, never
        // both.
        mAppParentView = new AdRoundCornerView(getContext());
        RelativeLayout.LayoutParams lpAppParent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        mAppParentView.setLayoutParams(lpAppParent);
        mADParentView.addView(mAppParentView);
        mAppbgView = new AdRoundImageView(getContext(), DensityUtils.dp2px(getContext(), 3.33f));
        mAppbgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams lpDialogBg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 266.67f));
        mAppbgView.setLayoutParams(lpDialogBg);
        mAppParentView.addView(mAppbgView);
        // The wipe view is added after mAppbgView with a copy of the same params, so it covers the
        // background image exactly.
        if (adItemData != null && adItemData.getActiveButton() != null && adItemData.getActiveButton().isWipeType()) {
            mAppBgWipeImageView = createWipeImageView();
            mAppParentView.addView(mAppBgWipeImageView, new RelativeLayout.LayoutParams(lpDialogBg));
        }

        // The vertical info column fills the app container; its children stack in the order added
        // below. initData may swap its params to pin it to the bottom.
        mAppInfoParentView = new LinearLayout(getContext());
        mAppInfoParentView.setOrientation(LinearLayout.VERTICAL);
        mAppInfoParentView.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams lpAlignBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mAppInfoParentView.setLayoutParams(lpAlignBottom);
        mAppParentView.addView(mAppInfoParentView);

        // The image-ad view is a sibling of the app container inside mADParentView, not a child of
        // it.
        mAdImageView = new AdRoundImageView(getContext(), DensityUtils.dp2px(getContext(), 3.33f));
        mAdImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams lpAdImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mAdImageView.setLayoutParams(lpAdImage);
        mADParentView.addView(mAdImageView);

        // The icon area is 106.67dp tall, with a 65.33dp square icon centred in it.
        mIconParentView = new AdClickRelativeLayout(getContext());
        LinearLayout.LayoutParams lpIconParent = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 106.67f));
        mIconParentView.setLayoutParams(lpIconParent);
        mIconParentView.setBackgroundDrawable(AssetsTool.getDrawable(getContext(), StringDecoder.decode(new byte[]{}, 242)));
        mIconView = new AdGifView(getContext(), DensityUtils.dp2px(getContext(), 11.0f));
        int widthHeight = DensityUtils.dp2px(getContext(), 65.33f);
        RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(widthHeight, widthHeight);
        lpIcon.addRule(RelativeLayout.CENTER_IN_PARENT);
        mIconView.setLayoutParams(lpIcon);
        mIconParentView.addView(mIconView);
        // For version 1 an action view from a fresh manager is also placed inside the icon area.
        if(mVersion == 1){
            mVivoActionViewManager = new VivoActionViewManager(getContext(), adItemData, mOnADWidgetClickListener, this);
            View actionView = mVivoActionViewManager.getActionView();
            if(actionView != null){
                mIconParentView.addView(actionView);
            }
        }
        mAppInfoParentView.addView(mIconParentView);

        mAppTitleView = new TextView(getContext());
        mAppTitleView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 237)));
        mAppTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21.33f);
        mAppTitleView.setSingleLine();
        mAppTitleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTitle.setMargins(0, DensityUtils.dp2px(getContext(), 20f), 0, DensityUtils.dp2px(getContext(), 7f));
        mAppTitleView.setLayoutParams(lpTitle);
        mAppInfoParentView.addView(mAppTitleView);

        // The large name/version row sits between the title and the description, because views
        // stack in insertion order.
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            addFiveNoImageName();
        }

        mAppDescView = new TextView(getContext());
        mAppDescView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 92)));
        mAppDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.67f);
        mAppDescView.setSingleLine();
        mAppDescView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lpDesc = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mAppDescView.setLayoutParams(lpDesc);
        mAppInfoParentView.addView(mAppDescView);

        // The rating row is always built; initData decides whether it is visible, invisible or
        // gone.
        mAppRdv = new RatingDownloadView(getContext());
        LinearLayout.LayoutParams lpRdv = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpRdv.setMargins(0, DensityUtils.dp2px(getContext(), 5f), 0, 0);
        mAppInfoParentView.addView(mAppRdv, lpRdv);

        // This second manager replaces the first in the field, and its action view is kept in
        // noImageActionView for later removal.
        if(mVersion == 1){
            mVivoActionViewManager = new VivoActionViewManager(getContext(), adItemData, mOnADWidgetClickListener, this);
            View actionView = mVivoActionViewManager.getActionView();
            this.noImageActionView = actionView;
            if(actionView != null){
                mAppInfoParentView.addView(actionView);
                // The slide layer id is looked up in mADParentView; if nothing is found the null
                // check skips the resizing.
                int actionBarId = SlideManager.addSlideLayerIfNeed(this, -1, adItemData, getContext(), mADParentView, mVivoActionViewManager);
                View view = mADParentView.findViewById(actionBarId);
                if(view != null){
                    view.setTag(8);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lpDialogBg);
                    // The slide layer keeps the 266.67dp image size but sits 56.33dp up from the
                    // bottom.
                    int bottomMargin = DensityUtils.dip2px(getContext(), 56.33f);
                    layoutParams.bottomMargin = bottomMargin;
                    view.setLayoutParams(layoutParams);
                }
            }
        }

        // The image-style five-element block goes after the description, rating and action view
        // and before the install button.
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            addFiveImage();
        }

        // The install button gets tag 9, unlike the tag 8 set on the other clickable areas, and
        // always receives the widget listener.
        mInstallView = new BtnAdInstallView(getContext());
        mInstallView.setBtnBig();
        AdViewHelper.setBtnInstallView(mInstallView);
        mInstallView.setText(adItemData);
        LinearLayout.LayoutParams lpInstall = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpInstall.setMargins(0, DensityUtils.dp2px(getContext(), 6), 0, 0);
        lpInstall.gravity = Gravity.CENTER;
        mInstallView.setLayoutParams(lpInstall);
        mAppInfoParentView.addView(mInstallView);

        // The no-image developer/size row is placed below the install button.
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            addFiveNoImage();
        }

        mInstallView.setTag(9);
        mInstallView.setOnAWClickListener(mOnADWidgetClickListener);

        // The image and icon views forward clicks only when the compliance check allows area
        // clicks. Otherwise, of the views wired in this file, only the install button and the
        // five-element blocks receive the listener.
        if (AdClickComplianceUtil.isAreaClickable(adItemData)) {
            if (mAppParentView != null) {
                mAppParentView.setTag(8);
                mAppParentView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }
            if (mAppbgView != null) {
                mAppbgView.setTag(8);
                mAppbgView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }
            if (mAdImageView != null) {
                mAdImageView.setTag(8);
                mAdImageView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }
            // mAdWipeImageView is assigned only in initData, so this branch applies only if
            // initData has already run.
            if (mAdWipeImageView != null) {
                mAdWipeImageView.setTag(8);
                mAdWipeImageView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }
            if (mAppBgWipeImageView != null) {
                mAppBgWipeImageView.setTag(8);
                mAppBgWipeImageView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }
            if (null != mIconParentView && null != mIconParentView) {
                mIconParentView.setTag(8);
                mIconParentView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }

            if (mIconView != null) {
                mIconView.setTag(8);
                mIconView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }
        }
    }

    /**
     * Builds the image-layout five-element block: one line holds name, version and size side by
     * side, and the developer sits on a second line. Each TextView has a 1dp-offset shadow. The
     * TextViews are stored in fields not declared here, which initData fills.
     */
    private void addFiveImage() {
        AdFiveElementLinearLayoutView fiveElementLinearLayout = new AdFiveElementLinearLayoutView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fiveElementLinearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout nameVersionSizeLayout = new LinearLayout(getContext());
        nameVersionSizeLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTvAppName = new TextView(getContext());
        mTvAppName.setGravity(Gravity.CENTER);
        mTvAppName.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 32)));
        mTvAppName.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0, DensityUtils.dp2px(getContext(), 1), Color.parseColor(StringDecoder.decode(new byte[]{}, 149)));
        mTvAppName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvAppName.setSingleLine();
        mTvAppName.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams adNameLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 3dp right margins separate name, version and size on the shared line.
        adNameLayoutParams.rightMargin = DensityUtils.dip2px(getContext(), 3);
        nameVersionSizeLayout.addView(mTvAppName, adNameLayoutParams);

        mTvAppVersion = new TextView(getContext());
        mTvAppVersion.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 12)));
        mTvAppVersion.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0, DensityUtils.dp2px(getContext(), 1), Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 175)));
        mTvAppVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvAppVersion.setSingleLine();
        mTvAppVersion.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams adVersionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adVersionLayoutParams.rightMargin = DensityUtils.dip2px(getContext(), 3);
        nameVersionSizeLayout.addView(mTvAppVersion, adVersionLayoutParams);

        mTvAppSize = new TextView(getContext());
        mTvAppSize.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 80)));
        mTvAppSize.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0, DensityUtils.dp2px(getContext(), 1), Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 59)));
        mTvAppSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvAppSize.setSingleLine();
        mTvAppSize.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        nameVersionSizeLayout.addView(mTvAppSize);

        // The developer TextView spans its own line under the name/version/size row and is
        // ellipsized at the end.
        mTvAppDeveloper = new TextView(getContext());
        mTvAppDeveloper.setGravity(Gravity.CENTER);
        mTvAppDeveloper.setEllipsize(TextUtils.TruncateAt.END);
        mTvAppDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvAppDeveloper.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 177)));
        mTvAppDeveloper.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0, DensityUtils.dp2px(getContext(), 1), Color.parseColor(StringDecoder.decode(new byte[]{}, 253)));

        fiveElementLinearLayout.addView(nameVersionSizeLayout);
        fiveElementLinearLayout.addView(mTvAppDeveloper);

        // The block is made clickable with tag 8 whatever the compliance check in createAdView
        // decides.
        fiveElementLinearLayout.setTag(8);
        fiveElementLinearLayout.setOnADWidgetClickListener(mOnADWidgetClickListener);

        mAppInfoParentView.addView(fiveElementLinearLayout, lp);
    }

    /**
     * Builds the no-image row that puts developer and size side by side. initData writes both
     * strings into the developer view and leaves the size view's text unset.
     */
    private void addFiveNoImage() {
        AdFiveElementLinearLayoutView fiveElementLinearLayout = new AdFiveElementLinearLayoutView(getContext());
        fiveElementLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        mTvNoImageAppDeveloper = new TextView(getContext());
        mTvNoImageAppDeveloper.setEllipsize(TextUtils.TruncateAt.END);
        mTvNoImageAppDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvNoImageAppDeveloper.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 150)));

        // Despite its name, these params (centred, 13dp top, 10dp bottom) are applied to the whole
        // row when it is added below; the developer TextView itself is added with default params.
        LinearLayout.LayoutParams developerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        developerLayoutParams.gravity = Gravity.CENTER;
        developerLayoutParams.topMargin = DensityUtils.dp2px(getContext(), 13);
        developerLayoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 10);
        fiveElementLinearLayout.addView(mTvNoImageAppDeveloper);

        mTvAppSizeNoImage = new TextView(getContext());
        mTvAppSizeNoImage.setEllipsize(TextUtils.TruncateAt.END);
        mTvAppSizeNoImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvAppSizeNoImage.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 207)));
        fiveElementLinearLayout.addView(mTvAppSizeNoImage);


        fiveElementLinearLayout.setTag(8);
        fiveElementLinearLayout.setOnADWidgetClickListener(mOnADWidgetClickListener);

        mAppInfoParentView.addView(fiveElementLinearLayout, developerLayoutParams);
    }

    /**
     * Builds the large (20dp) name and version row used by the icon-and-text layout in place of
     * the title. The row is centred horizontally with 10dp margins above and below.
     */
    private void addFiveNoImageName() {
        AdFiveElementLinearLayoutView fiveElementLinearLayout = new AdFiveElementLinearLayoutView(getContext());
        fiveElementLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        fiveElementLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        mTvAppNameNoImage = new TextView(getContext());
        mTvAppNameNoImage.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 160)));
        mTvAppNameNoImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        mTvAppNameNoImage.setSingleLine();
        mTvAppNameNoImage.setEllipsize(TextUtils.TruncateAt.END);
        // A 3dp right padding keeps the name from touching the version text.
        mTvAppNameNoImage.setPadding(0, 0, DensityUtils.dp2px(getContext(), 3), 0);
        mTvAppNameNoImage.setGravity(Gravity.CENTER);
        fiveElementLinearLayout.addView(mTvAppNameNoImage);

        mTvAppVersionNoImage = new TextView(getContext());
        mTvAppVersionNoImage.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 39)));
        mTvAppVersionNoImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        mTvAppVersionNoImage.setSingleLine();
        mTvAppVersionNoImage.setEllipsize(TextUtils.TruncateAt.END);
        mTvAppVersionNoImage.setGravity(Gravity.CENTER);
        fiveElementLinearLayout.addView(mTvAppVersionNoImage);

        fiveElementLinearLayout.setTag(8);
        fiveElementLinearLayout.setOnADWidgetClickListener(mOnADWidgetClickListener);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dip2px(getContext(), 10);
        lp.bottomMargin = DensityUtils.dip2px(getContext(), 10);

        mAppInfoParentView.addView(fiveElementLinearLayout, lp);
    }

    @Override
    public void dismiss() {
        // The base dismissal runs first; the values below are only read for reporting.
        super.dismiss();
        // Each metric stays 0 when no action-view manager was created, for example when mVersion
        // is not 1.
        double angle =0;
        double speed =0;
        double distance =0;
        if(mVivoActionViewManager != null){
            angle = mVivoActionViewManager.getAngel();
            speed = mVivoActionViewManager.getSpeed();
            distance = mVivoActionViewManager.getDistance();
        }
        // For wipe-type buttons the wipe distance overrides the manager's distance. The image-ad
        // wipe view is checked before the app background wipe view.
        if (adItemData != null && adItemData.getActiveButton() != null && adItemData.getActiveButton().isWipeType()) {
            if (mAdWipeImageView != null) {
                // 图片式广告
                distance = mAdWipeImageView.getDistance();
            } else if (mAppBgWipeImageView != null) {
                // 应用式广告
                distance = mAppBgWipeImageView.getDistance();
            }
        }
        ReportUtil.reportAdOver(adItemData, mSourceAppend, angle, speed, distance);
        PartAppStoreNofityHandler.part2Global(adItemData);
    }

    @Override
    public void initData() {
        // Without ad info the dialog keeps the views exactly as createAdView built them.
        if (mSimpleAdInfo == null) {
            return;
        }

        refershInterstitialStyle();

        // App, rpk and appointment ads all use the app container on a white rounded background and
        // hide the plain image view.
        if (mSimpleAdInfo.isAppAd() || mSimpleAdInfo.isRpkAd() || mSimpleAdInfo.isAppointmentAd()) {
            mADParentView.setBackgroundDrawable(getADBg(Color.WHITE));
            mAppParentView.setVisibility(View.VISIBLE);
            mAdImageView.setVisibility(View.GONE);
            // Material type 20 selects the icon-and-text layout; any other type shows the ad
            // bitmap as a full background under the info column.
            if (mSimpleAdInfo.getMaterialType() == 20) {
                mIconParentView.setVisibility(View.VISIBLE);
                mAppTitleView.setVisibility(View.VISIBLE);
                mAppDescView.setVisibility(View.VISIBLE);
                mAppbgView.setVisibility(View.GONE);
                // A static icon is set straight from the bitmap. A GIF icon is fetched
                // asynchronously, and only onSuccess is handled, so a failed fetch leaves the icon
                // empty.
                if (!mSimpleAdInfo.isGifAppIconUrl()) {
                    mIconView.setImageBitmap(mSimpleAdInfo.getAppIconBitmap());
                } else {
                    VivoImageloader.get().loadImage(mSimpleAdInfo.getAppIconUrl(), new SimpleImageLoadLoadListener() {

                        @Override
                        public void onSuccess(String imageUrl, final byte[] gifData, final File gifFile) {
                            // Posting to mIconView runs the decode on the thread that processes
                            // that view's messages.
                            mIconView.post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    mIconView.setGifRoundWithOverlayColor(Color.WHITE);
                                    mIconView.decode(gifData, gifFile);
                                }

                            });
                        }
                    });

                }
                ADECommerceMarkUtils.setECommerceTextView(getContext(), this.adItemData, mAppTitleView, mSimpleAdInfo.getAppTitle());
                mAppDescView.setText(mSimpleAdInfo.getAppDesc());
                // The rating row shows only when the score is above 0 and the download count is
                // non-empty. Otherwise it is INVISIBLE, which keeps its space. For example, a
                // score of 4.5 with count "120" shows "120" plus a decoded suffix and 4.5 stars.
                if (mNormalAppInfo.getScore() > 0 && !TextUtils.isEmpty(mNormalAppInfo.getDownloadCount())) {
                    mAppRdv.setDownloadStr(mNormalAppInfo.getDownloadCount() + StringDecoder.decode(new byte[]{}, 166));
                    mAppRdv.setRating(mNormalAppInfo.getScore());
                    // The top margin above the rating row is 14dp in portrait and 9dp in
                    // landscape.
                    int mOrientation = getContext().getResources().getConfiguration().orientation;
                    LinearLayout.LayoutParams lpRdv = (LinearLayout.LayoutParams) mAppRdv.getLayoutParams();
                    if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        lpRdv.setMargins(0, DensityUtils.dp2px(getContext(), 14), 0, 0);
                    } else {
                        lpRdv.setMargins(0, DensityUtils.dp2px(getContext(), 9), 0, 0);
                    }
                    mAppRdv.setLayoutParams(lpRdv);
                    mAppRdv.setVisibility(View.VISIBLE);
                } else {
                    mAppRdv.setVisibility(View.INVISIBLE);
                }

                // A non-null mTvAppDeveloper shows that createAdView built the five-element views.
                // The large name/version row then replaces the title and rating.
                if (FiveElementCheckUtil.shouldShowElement(this.adItemData) && mTvAppDeveloper != null) {
                    NormalAppInfo normalAppInfo = this.adItemData.getNormalAppInfo();
                    mAppRdv.setVisibility(View.GONE);
                    mAppTitleView.setVisibility(View.GONE);
                    mTvAppNameNoImage.setMaxLines(1);
                    mTvAppNameNoImage.setMaxEms(6);
                    mTvAppNameNoImage.setEllipsize(TextUtils.TruncateAt.END);
                    ADECommerceMarkUtils.setECommerceTextView(getContext(), this.adItemData, mTvAppNameNoImage, normalAppInfo.getName());
                    mTvAppVersionNoImage.setMaxLines(1);
                    mTvAppVersionNoImage.setEllipsize(TextUtils.TruncateAt.END);
                    mTvAppVersionNoImage.setText(StringDecryptor.decrypt2(new byte[]{}, 96) + normalAppInfo.getVersionName());
                    // The size is divided by 1024 with integer division, so 51200 becomes 50 and
                    // 1500 becomes 1; decoded separator and suffix strings go around it.
                    mTvNoImageAppDeveloper.setText(this.adItemData.getNormalAppInfo().getDeveloper() + StringDecryptor.decrypt2(new byte[]{}, 67) + this.adItemData.getNormalAppInfo().getSize() / 1024L + StringDecryptor.decrypt2(new byte[]{}, 24));

                    // Only the image-style name and developer views are hidden here; that row's
                    // version and size views keep their visibility.
                    setImageFiveVisibility(View.GONE);
                }

                // The index check removes the info-column action view only when it is present. The
                // action view in the icon area stays.
                if (mVersion == 1 && mAppInfoParentView.indexOfChild(noImageActionView) >= 0){
                    mAppInfoParentView.removeView(noImageActionView);
                }
            } else {
                // Background-image app layout: the icon, title, description and rating are hidden
                // and the ad bitmap fills mAppbgView, plus its wipe overlay when there is one.
                mIconParentView.setVisibility(View.GONE);
                mAppTitleView.setVisibility(View.GONE);
                mAppDescView.setVisibility(View.GONE);
                mAppRdv.setVisibility(View.GONE);
                mAppbgView.setVisibility(View.VISIBLE);
                mAppbgView.setImageBitmap(mSimpleAdInfo.getAdBitmap());
                if (mAppBgWipeImageView != null) {
                    mAppBgWipeImageView.setImageBitmap(mSimpleAdInfo.getAdBitmap());
                }

                // These params pin the info column to the bottom centre of the app container, so
                // the install button sits at the foot of the image.
                RelativeLayout.LayoutParams lpInstall = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpInstall.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpInstall.addRule(RelativeLayout.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams lpLlInstall = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The install button gets 89 - 81 = 8dp above it and 23.33dp below it, but only
                // when five-element info is not shown.
                lpLlInstall.setMargins(0, DensityUtils.dip2px(getContext(), 89 - 81f), 0, DensityUtils.dip2px(getContext(), 23.33f));
                lpLlInstall.gravity = Gravity.CENTER;

                if (FiveElementCheckUtil.shouldShowElement(this.adItemData)) {
                    NormalAppInfo normalAppInfo = this.adItemData.getNormalAppInfo();
                    mTvAppName.setMaxLines(1);
                    mTvAppName.setMaxEms(7);
                    mTvAppName.setEllipsize(TextUtils.TruncateAt.END);
                    ADECommerceMarkUtils.setECommerceTextView(getContext(), this.adItemData, mTvAppName, normalAppInfo.getName());
                    mTvAppVersion.setMaxLines(1);
                    mTvAppVersion.setEllipsize(TextUtils.TruncateAt.END);
                    mTvAppVersion.setText(StringDecryptor.decrypt2(new byte[]{}, 172) + normalAppInfo.getVersionName());
                    // Size uses the same truncating division by 1024 as the developer line in the
                    // icon layout.
                    mTvAppSize.setText(normalAppInfo.getSize() / 1024L + StringDecryptor.decrypt2(new byte[]{}, 230));
                    mTvAppDeveloper.setText(normalAppInfo.getDeveloper());
                    // Hides the no-image developer and name views; the no-image version and size
                    // views keep their visibility.
                    setNoImageFiveVisibility(View.GONE);
                } else {
                    mInstallView.setLayoutParams(lpLlInstall);
                }

                mAppInfoParentView.setLayoutParams(lpInstall);
            }

            // Ad style 6 hides the install button in every app-type layout.
            if (6 == mSimpleAdInfo.getAdStyle()) {
                mInstallView.setVisibility(View.GONE);
            }
        } else {
            // Image-type ad: the app container is hidden and the ad bitmap fills mAdImageView on a
            // rounded background of a decoded color.
            mADParentView.setBackgroundDrawable(getADBg(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 114))));
            mAppParentView.setVisibility(View.GONE);
            mAdImageView.setVisibility(View.VISIBLE);
            mAdImageView.setImageBitmap(mSimpleAdInfo.getAdBitmap());

            if (adItemData != null && adItemData.getActiveButton() != null && adItemData.getActiveButton().isWipeType()) {
                // The wipe view shares mAdImageView's params object, and being added later it
                // draws above the image.
                mAdWipeImageView = createWipeImageView();
                mADParentView.addView(mAdWipeImageView, mAdImageView.getLayoutParams());
            }

            if (null != mAdWipeImageView) {
                mAdWipeImageView.setImageBitmap(mSimpleAdInfo.getAdBitmap());
            }

            // For version 1 a third manager supplies an action view. It is pinned to the bottom of
            // the ad area only when its params are RelativeLayout params; otherwise it is not
            // added and no slide layer is set up.
            if(mVersion == 1){
                mVivoActionViewManager = new VivoActionViewManager(getContext(), adItemData, mOnADWidgetClickListener, this);
                View view = mVivoActionViewManager.getActionView();
                if(view != null && view.getLayoutParams() instanceof RelativeLayout.LayoutParams){
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mADParentView.addView(view);
                    int actionBarId = SlideManager.addSlideLayerIfNeed(this, -1, adItemData, getContext(), mADParentView, mVivoActionViewManager);
                    View viewSlide = mADParentView.findViewById(actionBarId);
                    if( viewSlide != null){
                        viewSlide.setTag(8);
                        // The slide layer gets a copy of the image view's params, so it covers the
                        // same area.
                        viewSlide.setLayoutParams(new RelativeLayout.LayoutParams(mAdImageView.getLayoutParams()));
                    }
                }
            }
        }
    }

    /**
     * Callers check that adItemData and its active button are non-null before calling, since both
     * are dereferenced here. The distance threshold comes from the trigger threshold, or is 10
     * when none is set.
     */
    private WipeImageView createWipeImageView() {
        final WipeImageView wipeImageView = new WipeImageView(getContext());
        TriggerThreshold triggerThreshold = adItemData.getActiveButton().getTriggerThreshold();
        if (triggerThreshold != null) {
            wipeImageView.setDistanceThreshold(triggerThreshold.getDistance());
        } else {
            wipeImageView.setDistanceThreshold(10);
        }

        return wipeImageView;
    }

    /**
     * Null-safe because the five-element views exist only when createAdView added them; only the
     * name and developer views are touched.
     */
    private void setImageFiveVisibility(int visibility) {
        if (mTvAppName != null) {
            mTvAppName.setVisibility(visibility);
        }
        if (mTvAppDeveloper != null) {
            mTvAppDeveloper.setVisibility(visibility);
        }
    }

    /**
     * Null-safe for the same reason; it touches only the no-image developer and name views.
     */
    private void setNoImageFiveVisibility(int visibility) {
        if (mTvNoImageAppDeveloper != null) {
            mTvNoImageAppDeveloper.setVisibility(visibility);
        }
        if (mTvAppNameNoImage != null) {
            mTvAppNameNoImage.setVisibility(visibility);
        }
    }

    private Drawable getADBg(int color) {
        // One 3.33dp radius is repeated eight times, an x and a y radius for each corner. The null
        // inner shape makes a solid filled rounded rectangle.
        int cornerRadius = DensityUtils.dp2px(getContext(), 3.33f);
        float[] outerRadius = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius };
        RoundRectShape rr = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    @Override
    public void onShake(Analysis analysis) {
        // Nothing is reported when no listener is set. A null analysis is still passed through
        // unchanged.
        if (mOnADWidgetClickListener != null) {
            if (analysis != null) {
                // Touch coordinates are replaced by -999, the event counts as a button click with
                // area 3, and the trigger action is SHAKE; the view passed on is null.
                analysis.setRawX(-999).setRawY(-999).setX(-999).setY(-999).setBtnClick(true).setBtnClickArea(3).setTriggerAction(Constants.TriggerAction.SHAKE);
            }
            mOnADWidgetClickListener.onClick(null, analysis);
        }
    }

    @Override
    public void onSlide(View view, Analysis analysis) {
        if (mOnADWidgetClickListener != null) {
            if (analysis != null) {
                // Same as onShake but with click area 2, angle and speed forced to 0, trigger
                // action SLIDE, and the sliding view passed on.
                analysis.setRawX(-999).setRawY(-999).setX(-999).setY(-999).setAngle(0).setSpeed(0).setBtnClick(true).setBtnClickArea(2).setTriggerAction(Constants.TriggerAction.SLIDE);
            }
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
}
