/*
 * Builds the overlay drawn on top of a rewarded video ad: the reward countdown and close control,
 * a mute button, a feedback tag, an app information block, a sliding top card, an optional
 * web-based interactive widget, and the retain dialog shown when the user tries to leave. setData
 * has to run first. It stores the ad item and the click listener, chooses which close dialog to
 * build, and prepares the web widget. The add and create methods then build the child views on
 * demand, and the show and update methods forward to those children once they exist. Every user
 * action, including those from the dialogs, is routed back to the single RewardClickListener, with
 * some retain-dialog clicks going to a separate interactive listener instead. Shared listener
 * fields report each dialog opening and closing, so the host can pause and resume playback.
 */
package com.vivo.mobilead.unified.base.view.reward;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.ad.feedback.UnifiedFeedBackView;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ADMarkInfo;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.StyleData;
import com.vivo.ad.video.video.CloseVideoPromptView;
import com.vivo.ad.video.video.CtrlVolView;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.ad.view.FiveElementLinearLayoutView;
import com.vivo.ad.view.OnBannerExpandClickListener;
import com.vivo.ad.view.PrivacyAndPermission;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.InteractiveRetainClickListener;
import com.vivo.mobilead.unified.base.callback.LightComponentsListener;
import com.vivo.mobilead.unified.base.callback.RewardClickExpandListener;
import com.vivo.mobilead.unified.base.callback.RewardClickListener;
import com.vivo.mobilead.unified.base.view.CloseDialog;
import com.vivo.mobilead.unified.base.view.CloseVideoRetainDialog;
import com.vivo.mobilead.unified.base.view.CustomToast;
import com.vivo.mobilead.unified.base.view.dialog.VDialog;
import com.vivo.mobilead.unified.base.view.dialog.coordinate.CoordinateInfo;
import com.vivo.mobilead.unified.base.view.dialog.listener.DialogAreaClickListener;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewUtils;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * Child views exist only after their add, create or get method has run, so most forwarding methods
 * below check for null first.
 */
public class RewardCommonView extends RelativeLayout {

    /**
     * Created by addClose and null until then, so the close-related calls do nothing before that
     * point.
     */
    private RewardClose rewardClose;

    /**
     * Created by addMute. setMute and setMuteUi use it without a null check, so addMute must run
     * before either of them.
     */
    private CtrlVolView cvMute;

    /**
     * Wraps feedBackView. Its generated id is the anchor that createFiveElement places its block
     * below, so addFeedbackAndAdTag must run first.
     */
    private LinearLayout llFeedback;

    private UnifiedFeedBackView feedBackView;

    /**
     * Tracks which icon the mute button shows. A click flips it, and setMuteUi overwrites it with
     * the host's state.
     */
    private boolean isMute = false;

    /**
     * Assigned in setData only when the item, its config and the context are all non-null.
     * Otherwise it keeps whatever an earlier call assigned, and showInterruptDialog calls it
     * without a null check.
     */
    private VDialog<ADItemData> closeDialog;

    /**
     * 互动组件
     */
    private boolean isShowmLightComponents;
    /**
     * Read by setData at the moment the web widget is built, so it must be set before setData to
     * reach that widget.
     */
    private LightComponentsListener mLightComponentsListener;
    private CommonWebView mLightInteractiveComponents;
    /**
     * Set by destroy. The top card animation checks it so it does not hide a view after teardown.
     */
    private boolean isDestroy;
    /**
     * One-shot flag set by showInterruptDialog. It lets the retain report listener fire for the
     * next dialog show only, not for later feedback dialogs that share showListener.
     */
    private boolean mIsRetainReport;
    private DialogInterface.OnShowListener mRetainReportShowListener;
    private InteractiveRetainClickListener mInteractiveRetainClickListener;

    private RewardClickListener rewardClickListener;

    private FiveElementLinearLayoutView mAppFiveInfoLayout;
    private ADItemData adItemData;
    private CloseVideoPromptView endingView;

    /**
     * Assigned in initView during construction. setData checks it before building a dialog.
     */
    private Context mContext;
    private RewardTopCardView mRewardTopCardView;
    private CustomToast customToast;

    public RewardCommonView(Context context) {
        this(context, null);
    }

    public RewardCommonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. The toast and the ending prompt view are created up front,
     * while every other child waits for an explicit add or create call.
     */
    public RewardCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        customToast = new CustomToast(context);
        endingView = new CloseVideoPromptView(context);
        mContext = context;
    }

    /**
     * Passes a null report URL, which then flows into the web widget and its download reports.
     */
    public void setData(ADItemData adItemData, RewardClickListener rewardClickListener){
        setData(adItemData, null, rewardClickListener);
    }

    /**
     * Stores the item and listener, builds and binds the close dialog, and prepares the web widget
     * without attaching it. Repeated calls replace each of these.
     */
    public void setData(final ADItemData adItemData, final String reportUrl, RewardClickListener rewardClickListener){
        this.adItemData = adItemData;
        this.rewardClickListener = rewardClickListener;
        if (adItemData != null) {
            ADMarkInfo adMarkInfo = adItemData.getADMarkInfo();
            if (adMarkInfo != null) {
                // Render type 1 is written straight onto the item's mark info object, so the
                // change is visible to any other holder of that item.
                adItemData.getADMarkInfo().setRenderType(1);
            }
            if (adItemData.getAdConfig() != null) {
                if (mContext != null) {
                    // The retain variant is chosen only when the click reward style type is 1 and
                    // the content incentive type is not 1. For example, style 1 with incentive 0
                    // gives CloseVideoRetainDialog, while style 1 with incentive 1 gives a plain
                    // CloseDialog.
                    if (adItemData.getAdConfig().getClickRewardStyleType() == 1 && adItemData.getAdConfig().getShowContentIncentiveAdType() != 1) {
                        closeDialog = new CloseVideoRetainDialog(mContext);
                    } else {
                        closeDialog = new CloseDialog(mContext);
                    }
                }
            }
            // If this call built no dialog, a dialog left from an earlier call is rebound to the
            // new item here.
            if (closeDialog != null) {
                closeDialog.bindData(adItemData);
            }
            StyleData styleData = adItemData.getStyleData();
            if (styleData != null){
                // The widget is enabled only when the show style type is 1 and the H5 widget URL
                // is non-empty.
                isShowmLightComponents = styleData.getShowStyleType() == 1 && !TextUtils.isEmpty(styleData.getH5WidgetUrl());
                if (isShowmLightComponents){
                    // Built here but not attached; showFullAnimationWebView adds it to the layout
                    // later.
                    mLightInteractiveComponents = ViewUtils.getLightInteractiveComponents(mContext, adItemData, styleData.getH5WidgetUrl(), reportUrl, mLightComponentsListener);
                    mLightInteractiveComponents.setDownloadListener(new DownloadListener() {
                        @Override
                        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                            // The last argument is 1 when the download started without a recorded
                            // click on the widget, and 0 after a click.
                            ReportUtil.reportWebViewDownload(adItemData, reportUrl, !mLightInteractiveComponents.isClick() ? 1 : 0);
                        }
                    });
                    // The same listener is given both to the builder and as the web callback.
                    mLightInteractiveComponents.setWebCallBack(mLightComponentsListener);
                }
            }
        }
    }

    /**
     * Takes effect only for widgets built by later setData calls.
     */
    public void setLightComponentsListener(LightComponentsListener lightComponentsListener){
        this.mLightComponentsListener = lightComponentsListener;
    }

    /**
     * Null when the style data did not enable the widget, or after destroyLightComponentsWebView.
     */
    public CommonWebView getLightInteractiveComponents(){
        return mLightInteractiveComponents;
    }

    /**
     * Affects only the mute button and leaves the close control as it is.
     */
    public void setMuteClickable(boolean clickable){
        if(cvMute!=null){
            cvMute.setClickable(clickable);
        }
    }

    /**
     * Enables or disables both the mute button and the close control together.
     */
    public void setUiClickable(boolean clickable){
        if(cvMute!=null){
            cvMute.setClickable(clickable);
        }
        if(rewardClose != null){
            rewardClose.setCloseEnable(clickable);
        }
    }

    public void setCloseClickable(boolean cloesEnabled){
        if(null != rewardClose){
            rewardClose.setCloseEnable(cloesEnabled);
        }
    }

    /**
     * Returns false before addClose has run.
     */
    public boolean isCloseShown(){
        if(rewardClose!=null){
            return rewardClose.isCloseShown();
        }
        return false;
    }

    /**
     * Each show or update method switches the close control to a mode and then reveals it, because
     * addClose leaves it GONE.
     */
    public void showRewardAndClose(){
        if(rewardClose == null){
            return;
        }
        rewardClose.showRewardAndClose();
        if(rewardClose.getVisibility() != VISIBLE){
            rewardClose.setVisibility(VISIBLE);
        }
    }

    public void showClose(){
        if(rewardClose == null){
            return;
        }
        rewardClose.showClose();
        if(rewardClose.getVisibility() != VISIBLE){
            rewardClose.setVisibility(VISIBLE);
        }
    }

    public void showJustClose(){
        if(rewardClose == null){
            return;
        }
        rewardClose.showJustClose();
        if(rewardClose.getVisibility() != VISIBLE){
            rewardClose.setVisibility(VISIBLE);
        }
    }

    /**
     * Hands the elapsed play time and the video duration to RewardClose, which produces the
     * countdown display from them.
     */
    public void updateReward(int rewardPlayTime, int videoDurition){
        if(rewardClose == null){
            return;
        }
        rewardClose.updateReward(rewardPlayTime, videoDurition);
        if(rewardClose.getVisibility() != VISIBLE){
            rewardClose.setVisibility(VISIBLE);
        }
    }

    public void setCloseTextColor(String colorStr){
        if(rewardClose == null)return;
        rewardClose.setTextColor(colorStr);
    }

    public void setRewardCloseBg(Drawable drawable){
        if(rewardClose != null){
            rewardClose.setBackground(drawable);
        }
    }


    /**
     * Shows the toast with its built-in default message.
     */
    public void showToast(){
        showToast(StringDecryptor.decrypt2(new byte[]{}, 164));
    }

    public void showToast(String text) {
        if (customToast != null) {
            customToast.showToast(text);
        }
    }

    public void cancelToast() {
        if (customToast != null) {
            customToast.cancel();
        }
    }

    /**
     * Adds the close control to the top right, with a 15dp right margin and a 24dp top margin.
     */
    public void addClose(Context context){
        rewardClose = new RewardClose(context);
        LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll.rightMargin = DensityUtils.dip2px(context, 15);
        ll.topMargin = DensityUtils.dip2px(context, 24);
        // This runs after rewardClose is assigned; called any earlier, setRewardCloseBg would find
        // null and skip the background.
        setRewardCloseBg(DynamicUtil.getDynamicDrawable(context, 20, StringDecryptor.decrypt2(new byte[]{}, 54), StringDecryptor.decrypt2(new byte[]{}, 28), 0.33f));
        rewardClose.setPadding(DensityUtils.dip2px(context, 13), DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 13), DensityUtils.dip2px(context, 4));
        ll.addRule(ALIGN_PARENT_RIGHT);
        addView(rewardClose, ll);
        // A tap only reports playCloseClick. Whether to stop, show the retain dialog or exit is
        // left to the listener.
        rewardClose.setCloseListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rewardClickListener != null){
                    rewardClickListener.playCloseClick();
                }
            }
        });
        // Stays hidden until showClose, showJustClose, showRewardAndClose or updateReward reveals
        // it.
        rewardClose.setVisibility(GONE);
    }

    /**
     * Removes any previous container first, so repeated calls replace the tag instead of stacking
     * copies.
     */
    public void addFeedbackAndAdTag(String reportUrl){
        if (llFeedback != null) {
            removeView(llFeedback);
        }
        llFeedback = new LinearLayout(getContext());
        llFeedback.setGravity(Gravity.CENTER);
        llFeedback.setOrientation(LinearLayout.HORIZONTAL);
        llFeedback.setBackgroundColor(Color.TRANSPARENT);
        llFeedback.setId(View.generateViewId());
        UnifiedFeedBackView.BuilderNewFeedBack builderFeedBack = new UnifiedFeedBackView.BuilderNewFeedBack(getContext(), adItemData, reportUrl);
        // These listeners report the feedback and privacy dialogs through dialogShow and
        // dialogHide, the same way the close dialog is reported.
        builderFeedBack.setOnShowListener(showListener);
        builderFeedBack.setOnDismissListener(dismissListener);
        builderFeedBack.setPrivacyAndPermissionDialogListener(onDialogListener);
        feedBackView = builderFeedBack.getView();
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llFeedback.addView(feedBackView, ll);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.leftMargin = DensityUtils.dip2px(getContext(), 23);
        lp.topMargin = DensityUtils.dip2px(getContext(), 27);
        addView(llFeedback, lp);
    }

    /**
     * Places a 27dp square button at the bottom left, lifted above the progress bar by its height.
     */
    public void addMute(Context context, int colotrProgressHeight){
        cvMute = new CtrlVolView(context);
        cvMute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rewardClickListener!=null){
                    // The icon flips only when a listener is set, so without one a tap changes
                    // nothing.
                    isMute = !isMute;
                    if (isMute) {
                        cvMute.setImageBitmap(AssetsTool.getBitmap(getContext(), StringDecryptor.decrypt2(new byte[]{}, 175)));
                    } else {
                        cvMute.setImageBitmap(AssetsTool.getBitmap(getContext(), StringDecoder.decode(new byte[]{}, 80)));
                    }
                    rewardClickListener.muteClick();
                }
            }
        });
        cvMute.setId(ViewUtils.generateViewId());
        int margin = DensityUtils.dip2px(getContext(),15);
        int btnSize = DensityUtils.dip2px(getContext(),27);
        LayoutParams lp = new LayoutParams(btnSize, btnSize);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        // For example, at density 2.0 the 15dp margin is about 30px, so a 6px progress bar gives a
        // bottom margin of about 36px.
        lp.bottomMargin =margin + colotrProgressHeight;
        lp.leftMargin = margin;
        addView(cvMute,lp);
    }

    /**
     * Rebuilds the same layout parameters as addMute for a new progress bar height, and requires
     * that addMute has already run.
     */
    public void setMute(int colotrProgressHeight){
        int margin = DensityUtils.dip2px(getContext(),15);
        int btnSize = DensityUtils.dip2px(getContext(),27);
        LayoutParams lp = new LayoutParams(btnSize, btnSize);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin =margin + colotrProgressHeight;
        lp.leftMargin = margin;
        cvMute.setLayoutParams(lp);
    }

    /**
     * Syncs the icon to state held elsewhere without calling muteClick, so the host can update it
     * without triggering a callback loop.
     */
    public void setMuteUi(boolean isMute){
        this.isMute = isMute;
        if (isMute) {
            cvMute.setImageBitmap(AssetsTool.getBitmap(getContext(), StringDecryptor.decrypt2(new byte[]{}, 132)));
        } else {
            cvMute.setImageBitmap(AssetsTool.getBitmap(getContext(), StringDecryptor.decrypt2(new byte[]{}, 90)));
        }
    }

    /**
     * Checks llFeedback but uses feedBackView. The two are always assigned together in
     * addFeedbackAndAdTag.
     */
    public void showSimpleFeedback(){
        if (llFeedback != null) {
            feedBackView.setSimpleTag();
        }
    }

    /**
     * Slides the card up by its own height to just above the top edge over 1200 ms, then hides it.
     */
    public void HidRewardTopCardView(){
        if (mRewardTopCardView != null && !isDestroy) {
            mRewardTopCardView.animate().y(-mRewardTopCardView.getHeight()).setDuration(1200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animator) {

                }

                @Override
                public void onAnimationEnd(@NonNull Animator animator) {
                    // The animation can finish after destroy, so the view is hidden only while
                    // this overlay is still live.
                    if (!isDestroy) {
                        mRewardTopCardView.setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animator) {

                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animator) {

                }
            }).start();
        }
    }

    /**
     * Inflates a new card on every call and replaces the stored reference. The card animates to
     * 51.3dp from the top over 1200 ms, and the caller is responsible for adding it to a parent.
     */
    public RewardTopCardView getRewardTopCardView(ADItemData adItemData){
        mRewardTopCardView = RewardTopCardView.inflate(mContext);
        mRewardTopCardView.render(adItemData);
        mRewardTopCardView.animate().y(DensityUtils.dip2px(getContext(), 51.3f)).setDuration(1200).start();
        mRewardTopCardView.setBtnClick(new OnBannerExpandClickListener() {
            @Override
            public void onBtnClick(ADItemData adItemData, Analysis analysis, int clickArea) {
                if (adItemData != null && analysis != null) {
                    // Speed and angle are reset to 0 before forwarding. Both callbacks cast the
                    // listener to RewardClickExpandListener, so setData must have received that
                    // type whenever the card is used.
                    analysis.setSpeed(0).setAngle(0);
                    ((RewardClickExpandListener) rewardClickListener).bannerBtnClick(analysis, clickArea);
                }
            }

            @Override
            public void onBgClick(ADItemData adItemData, Analysis analysis, int clickArea) {
                ((RewardClickExpandListener) rewardClickListener).bannerBgClick(analysis);
            }
        });

        return mRewardTopCardView;
    }

    /**
     * Returns a status code and requires setData to have supplied a non-null item. It gives 3 for
     * web or rpk ads, or for an installed app with a deeplink of status 1. It gives 4 when the
     * appointment package is missing, 1 when there is no app info or the app is not installed, and
     * 2 otherwise. For example, a regular app ad whose package is installed but has no deeplink
     * returns 2.
     */
    public int getIconStatus(){
        int iconStatus = 2;
        if (adItemData.isWebAd() || adItemData.isRpkAd()) {
            iconStatus = 3;
        } else {
            NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
            if (normalAppInfo != null) {
                if (adItemData.isAppointmentAd()) {
                    //预约
                    if (!CommonHelper.isAppInstalled(getContext(), normalAppInfo.getAppointmentPackage())) {
                        return 4;
                    } else {
                        return iconStatus;
                    }
                } else {
                    if (CommonHelper.isAppInstalled(getContext(), normalAppInfo.getAppPackage())) {
                        Deeplink deeplink = adItemData.getNormalDeeplink();
                        if (deeplink != null && 1 == deeplink.getStatus()) {
                            iconStatus = 3;
                        }
                    } else {
                        iconStatus = 1;
                    }
                }
            } else {
                iconStatus = 1;
            }
        }

        return iconStatus;
    }

    /**
     * Needs a non-null item with normal app info, and requires addFeedbackAndAdTag to have run
     * because the block is placed below llFeedback.
     */
    public void createFiveElement(String reportUrl){
        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        mAppFiveInfoLayout = new FiveElementLinearLayoutView(getContext());
        mAppFiveInfoLayout.setClickable(false);
        mAppFiveInfoLayout.setId(ViewUtils.generateViewId());
        mAppFiveInfoLayout.setOrientation(LinearLayout.VERTICAL);
        TextView markTV = new TextView(getContext());
        TextView companyTV = new TextView(getContext());
        markTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        markTV.setEllipsize(TextUtils.TruncateAt.END);
        markTV.setSingleLine();
        // The size is integer-divided by 1024, so 52428800 becomes 51200 and any remainder is
        // dropped.
        markTV.setText(normalAppInfo.getName() + StringDecoder.decode(new byte[]{}, 209) +
                normalAppInfo.getVersionName() + StringDecryptor.decrypt2(new byte[]{}, 156) +
                normalAppInfo.getSize() / 1024 +
                StringDecoder.decode(new byte[]{}, 134));
        markTV.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 129)));
        markTV.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0,
                DensityUtils.dp2px(getContext(), 1), Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 12)));
        LinearLayout.LayoutParams llMark = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAppFiveInfoLayout.addView(markTV, llMark);
        companyTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        companyTV.setEllipsize(TextUtils.TruncateAt.END);
        companyTV.setSingleLine();
        companyTV.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 168)));
        companyTV.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0,
                DensityUtils.dp2px(getContext(), 1), Color.parseColor(StringDecoder.decode(new byte[]{}, 64)));
        companyTV.setText(normalAppInfo.getDeveloper());
        LinearLayout.LayoutParams llCompanyTV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAppFiveInfoLayout.addView(companyTV, llCompanyTV);

        PrivacyAndPermission permissionTV = new PrivacyAndPermission(getContext());
        RelativeLayout.LayoutParams permissionTVLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The negative left margin pulls the permission text 7dp to the left to line up with the
        // text above it.
        permissionTVLayout.leftMargin = DensityUtils.dp2px(getContext(), -7);
        permissionTVLayout.topMargin = DensityUtils.dp2px(getContext(), 5);
        permissionTV.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 205)));
        permissionTV.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0,
                DensityUtils.dp2px(getContext(), 1), Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 150)));
        RelativeLayout permissionLayout = new RelativeLayout(getContext());
        permissionLayout.addView(permissionTV, permissionTVLayout);
        RelativeLayout.LayoutParams permissionLayoutLL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        permissionLayoutLL.addRule(RelativeLayout.BELOW, mAppFiveInfoLayout.getId());
        permissionLayout.setLayoutParams(permissionLayoutLL);
        mAppFiveInfoLayout.addView(permissionLayout);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(BELOW, llFeedback.getId());
        layoutParams.leftMargin = DensityUtils.dp2px(getContext(), 25);
        layoutParams.topMargin = DensityUtils.dp2px(getContext(), 7);
        // Gives the permission view the item, the report URL and the shared dialog listener, so
        // its dialog is reported like the others.
        permissionTV.setAdItemData(adItemData ,reportUrl);
        permissionTV.setDialogListener(onDialogListener);
        addView(mAppFiveInfoLayout, layoutParams);
    }

    public void setRetainReportShowListener(DialogInterface.OnShowListener retainReportShowListener) {
        this.mRetainReportShowListener = retainReportShowListener;
    }

    /**
     * Installs the area handler and both lifecycle listeners again on every call, then shows the
     * dialog. Each flag value picks a route.
     */
    public void showInterruptDialog(){
        closeDialog.setAreaClickListener(new DialogAreaClickListener() {
            @Override
            public void onAreaClickListener(int flag, CoordinateInfo coord, Constants.TriggerAction action) {
                switch (flag) {
                    // Flag 501 reports interuptCloseClick and flag 502 reports
                    // interuptResumeClick, each only when a listener is set.
                    case 501:
                        if (rewardClickListener != null) {
                            rewardClickListener.interuptCloseClick();
                        }
                        break;
                    case 502:
                        if (rewardClickListener != null) {
                            rewardClickListener.interuptResumeClick();
                        }
                        break;
                    // Flag 503 needs both the item and the coordinates. Material type 44 sends the
                    // built Analysis to the interactive retain listener; any other type sends it
                    // to endingBtnClick, but only when the listener is the expanded type.
                    case 503:
                        if (adItemData == null || coord == null) {
                            break;
                        }
                        Analysis analysis = new Analysis()
                                .setRawX(coord.getRawX())
                                .setRawY(coord.getRawY())
                                .setX(coord.getX())
                                .setY(coord.getY())
                                .setTriggerAction(action)
                                .setArea(coord.getArea())
                                .setStoreParam(coord.getStoreParam());
                        if (adItemData.getMaterialType() == 44) {
                            if (mInteractiveRetainClickListener != null) {
                                mInteractiveRetainClickListener.onClick(analysis, flag);
                            }
                        } else {
                            if (rewardClickListener != null && rewardClickListener instanceof RewardClickExpandListener) {
                                ((RewardClickExpandListener) rewardClickListener).endingBtnClick(analysis, flag);
                            }
                        }
                        break;
                    // Flag 504 behaves differently by type. For material type 44 it goes to the
                    // interactive retain listener, if coordinates are present. For any other type
                    // it is treated as a close.
                    case 504:
                        if (adItemData == null) {
                            break;
                        }
                        if (adItemData.getMaterialType() == 44) {
                            if (mInteractiveRetainClickListener != null && coord != null) {
                                Analysis bannerEventAnalysis = new Analysis()
                                        .setRawX(coord.getRawX())
                                        .setRawY(coord.getRawY())
                                        .setX(coord.getX())
                                        .setY(coord.getY())
                                        .setTriggerAction(action)
                                        .setArea(coord.getArea())
                                        .setStoreParam(coord.getStoreParam());
                                mInteractiveRetainClickListener.onClick(bannerEventAnalysis, flag);
                            }
                        } else {
                            if (rewardClickListener != null) {
                                rewardClickListener.interuptCloseClick();
                            }
                        }
                        break;
                    // Flag 505 takes the same path as 503, but its non-interactive route calls
                    // endingClick instead of endingBtnClick.
                    case 505:
                        if (adItemData == null || coord == null) {
                            break;
                        }
                        Analysis frontAnalysis = new Analysis()
                                .setRawX(coord.getRawX())
                                .setRawY(coord.getRawY())
                                .setX(coord.getX())
                                .setY(coord.getY())
                                .setTriggerAction(action)
                                .setArea(coord.getArea())
                                .setStoreParam(coord.getStoreParam());
                        if (adItemData.getMaterialType() == 44) {
                            if (mInteractiveRetainClickListener != null) {
                                mInteractiveRetainClickListener.onClick(frontAnalysis, flag);
                            }
                        } else {
                            if (rewardClickListener != null && rewardClickListener instanceof RewardClickExpandListener) {
                                ((RewardClickExpandListener) rewardClickListener).endingClick(frontAnalysis, flag);
                            }
                        }
                        break;
                }
            }
        });
        closeDialog.setDismissListener(dismissListener);
        closeDialog.setShowListener(showListener);
        closeDialog.show();
        // Arms the one-shot flag, so the next shared onShow also calls the retain report listener.
        mIsRetainReport = true;
    }

    /**
     * Expects setData to have built the widget; it is added at full size on top of the existing
     * children.
     */
    public void showFullAnimationWebView(){
        addView(mLightInteractiveComponents, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 销毁互动广告加载的WebView
     */
    public void destroyLightComponentsWebView(){
        // Detaches the web view, clears its children and destroys it, then nulls the field so
        // later getter calls return null.
        if (mLightInteractiveComponents != null) {
            removeView(mLightInteractiveComponents);
            mLightInteractiveComponents.removeAllViews();
            mLightInteractiveComponents.destroy();
            mLightInteractiveComponents = null;
        }
    }

    /**
     * Marks the overlay destroyed so a pending card animation leaves its view alone, and dismisses
     * the close dialog. Any exception is swallowed, and the web widget is released separately by
     * destroyLightComponentsWebView.
     */
    public void destroy(){
        try {
            isDestroy = true;
            if (closeDialog != null) {
                closeDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void setInteractiveRetainClickListener(InteractiveRetainClickListener interactiveRetainClickListener) {
        this.mInteractiveRetainClickListener = interactiveRetainClickListener;
    }

    /**
     * Shared by the close dialog and the feedback builder. Every show reports dialogShow, and the
     * retain report fires at most once for each showInterruptDialog call.
     */
    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            if(rewardClickListener != null){
                rewardClickListener.dialogShow();
            }
            if (mRetainReportShowListener != null && mIsRetainReport) {
                mRetainReportShowListener.onShow(dialogInterface);
                mIsRetainReport = false;
            }
        }
    };

    /**
     * Shared by the close dialog and the feedback builder, so every dismissal reports dialogHide.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener(){
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (rewardClickListener != null) {
                rewardClickListener.dialogHide();
            }
        }
    };

    /**
     * 权限监听回调
     */
    private PrivacyPermissionDialog.OnDialogListener onDialogListener = new PrivacyPermissionDialog.OnDialogListener() {
        // Used by the feedback builder and the permission text, and repeats the dialogShow and
        // dialogHide calls of the shared dialog listeners.
        @Override
        public void onShow() {
            if (rewardClickListener != null) {
                rewardClickListener.dialogShow();
            }
        }

        @Override
        public void dismiss() {
            if (rewardClickListener != null) {
                rewardClickListener.dialogHide();
            }
        }
    };
}
