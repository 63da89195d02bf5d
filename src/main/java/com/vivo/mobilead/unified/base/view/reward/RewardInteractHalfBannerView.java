/*
 * Lays out a reward video ad with a half-screen banner beside or below the video, in one of three
 * layouts chosen by showLandscapeStyle103, showPortraitStyle2 or showPortraitStyle3. Each layout
 * calls rebuildView to create a fresh banner wired to the dialog listener and two click handlers.
 * It then adds the banner at a fixed size, renders the ad data into it and anchors the video next
 * to it by the banner's id. The mute control moves to a style-specific offset, and the common
 * controls are raised above the banner. After 100ms the action view is attached to the bottom of
 * the video. Banner clicks are reported through rewardClickListener with an extra code that tells
 * button, reward-text and background clicks apart.
 */
package com.vivo.mobilead.unified.base.view.reward;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.thread.SafeRunnable;

import app.crypto.StringDecoder;

public class RewardInteractHalfBannerView extends RewardInteractiveAdView {
    private HalfBannerView mHalfBannerView;
    /**
     * Set by showHalfBannerRewardText and read by bannerBtnClick to change the reported extra from
     * 0 to 3. No method here sets it back to false.
     */
    private boolean isBannerRewardText; // 展示半身广告的奖励文案，默认不展示

    public RewardInteractHalfBannerView(Context context) {
        super(context);
    }

    public RewardInteractHalfBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardInteractHalfBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        this.setBackgroundColor(Color.BLACK);
    }

    /**
     * One of the style methods must run before showHalfBannerRewardText or
     * setBannerOtherRewardLayoutGone, because both use mHalfBannerView, which is created only
     * here.
     */
    private void rebuildView() {
        mHalfBannerView = new HalfBannerView(context);
        mHalfBannerView.setDialogListener(dialogListener);
        mHalfBannerView.setBtnClick(bannerBtnClick);
        mHalfBannerView.setBgClick(bgClick);
    }

    @Override
    public void showHalfBannerRewardText() {
        isBannerRewardText = true;
        mHalfBannerView.refreshMiddleText(adItemData);
    }

    @Override
    public void setBannerOtherRewardLayoutGone() {
        super.setBannerOtherRewardLayoutGone();
        mHalfBannerView.setVisibility(GONE);
    }

    @Override
    public void showLandscapeStyle103() {
        rebuildView();
        // Landscape: the banner is 334dp wide, fills the height and sits on the right. The video
        // is then placed LEFT_OF the banner's id.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 334),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(mHalfBannerView, lp);
        mHalfBannerView.setStyle103();
        mHalfBannerView.render(adItemData, sourceAppend);

        RelativeLayout.LayoutParams vvLp = (RelativeLayout.LayoutParams) vvVideo.getLayoutParams();
        vvLp.addRule(RelativeLayout.LEFT_OF, mHalfBannerView.getId());
        vvVideo.setLayoutParams(vvLp);
        rewardCommonView.setCloseTextColor(StringDecoder.decode(new byte[]{}, 73));

        // 静音按钮更换展示位置
        rewardCommonView.addMute(getContext(), DensityUtils.dp2px(getContext(), 20));
        // The banner was added after the common controls, so bringToFront is needed to keep those
        // controls drawn over it.
        rewardCommonView.bringToFront();

        //关闭按钮不做背景的替换
        rewardCommonView.setRewardCloseBg(null);
        showActionViewAtVideoBottom();
    }

    /**
     * 透出实际点击区域
     */
    private void showActionViewAtVideoBottom() {
        // The wipe view and action view are added 100ms after the layout changes above, on this
        // view's message queue.
        postDelayed(new SafeRunnable() {
            @Override
            public void safelyRun() {
                addWipeView();
                mActionView = getActionView();
                if (mActionView != null) {
                    mActionView.setId(ViewUtils.generateViewId());
                    // Bottom alignment is added only when the action view already has
                    // RelativeLayout params; otherwise it is added to the video with its params
                    // unchanged. It gets a freshly generated id on each run.
                    if (mActionView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mActionView.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    vvVideo.addView(mActionView);
                }
            }
        }, 100);

    }

    @Override
    public void showPortraitStyle2() {
        rebuildView();
        // Portrait style 2 puts a 334dp-tall banner at the bottom (1002px at 3x density) and
        // places the video ABOVE it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 334));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(mHalfBannerView, lp);
        mHalfBannerView.setStyle2();
        mHalfBannerView.render(adItemData, sourceAppend);

        RelativeLayout.LayoutParams vvLp = (RelativeLayout.LayoutParams) vvVideo.getLayoutParams();
        vvLp.addRule(RelativeLayout.ABOVE, mHalfBannerView.getId());
        vvVideo.setLayoutParams(vvLp);

        // 静音按钮更换展示位置
        rewardCommonView.addMute(getContext(), DensityUtils.dp2px(getContext(), 350.3f));
        rewardCommonView.bringToFront();
        showActionViewAtVideoBottom();
    }

    @Override
    public void showPortraitStyle3() {
        rebuildView();
        // Style 3 uses a shorter 288dp banner than style 2 but a larger mute offset of 449.3dp.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 288));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(mHalfBannerView, lp);
        mHalfBannerView.setStyle3();
        mHalfBannerView.render(adItemData, sourceAppend);

        RelativeLayout.LayoutParams vvLp = (RelativeLayout.LayoutParams) vvVideo.getLayoutParams();
        vvLp.addRule(RelativeLayout.ABOVE, mHalfBannerView.getId());
        vvVideo.setLayoutParams(vvLp);

        // 静音按钮更换展示位置
        rewardCommonView.addMute(getContext(), DensityUtils.dp2px(getContext(), 449.3f));
        rewardCommonView.bringToFront();
        showActionViewAtVideoBottom();
    }


    /**
     * 点击上报
     */
    public final OnADWidgetItemClickListener bannerBtnClick = new OnADWidgetItemClickListener() {
        @Override
        public void onClick(View v, Analysis analysis) {
            // Nothing is reported unless the listener, the ad data and the analysis are all
            // non-null.
            if (rewardClickListener != null && adItemData != null && analysis != null) {
                int extra = 0;
                // 这里0表示点击按钮
                if (isBannerRewardText) {
                    // Extra code 3 marks a button click after the reward text has been shown;
                    // otherwise the code stays 0.
                    extra = 3;
                }
                rewardClickListener.bannerBtnClick(analysis, extra);
            }
        }
    };

    /**
     * 点击上报
     */
    public final OnADWidgetItemClickListener bgClick = new OnADWidgetItemClickListener() {
        @Override
        public void onClick(View v, Analysis analysis) {
            // Background clicks also require mIsBannerClickable, and they always report extra code
            // 4.
            if (rewardClickListener != null && mIsBannerClickable && adItemData != null && analysis != null) {
                rewardClickListener.bannerBgClick(analysis, 4);
            }
        }
    };

    @Override
    public void setData(ADItemData data, BackUrlInfo backUrlInfo, String source, int mType,
                        int position) {
        super.setData(data, backUrlInfo, source, mType, position);
    }

    @Override
    public void onProgress(long current) {
        super.onProgress(current);
    }
}
