/*
 * Fills the dialog's root with a rounded 320 by 180 dp frame that holds a video view. The view is
 * wired to the media callback given to the constructor, and play plays the ad's video from its
 * URL. createAdView has to run before initData and play, because both use videoView, which it
 * creates. dismiss releases the player before the dialog closes.
 */
package com.vivo.mobilead.unified.interstitial;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vivo.ad.interstitial.BaseInterstitialDialog;
import com.vivo.ad.interstitial.SimpleAdInfo;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.extendvideo.IMediaCallbackImpl;
import com.vivo.mobilead.extendvideo.VVideoView;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.AdRoundCornerView;
import com.vivo.mobilead.util.DensityUtils;

/**
 * The video interstitial: the ad's video in the dialog's frame, its events handed to the wrap's
 * media callback.
 */
public class UnifiedInterstitialVideoDialog extends BaseInterstitialDialog {
    private VVideoView videoView;

    public UnifiedInterstitialVideoDialog(Context context, ADItemData adItemData, NormalAppInfo normalAppInfo,
                                          SimpleAdInfo simpleAdInfo, String sourceAppend,
                                          OnADWidgetItemClickListener listener, IMediaCallbackImpl mediaCallback,
                                          int version) {
        super(context, adItemData, normalAppInfo, simpleAdInfo, sourceAppend, listener, mediaCallback, version);
    }

    @Override
    public void createAdView() {
        mADParentView = new AdRoundCornerView(getContext());
        // 320 by 180 dp is a 16:9 frame; dp2px scales by density, so 320 dp at density 2 is 640
        // px.
        mADParentView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 320),
                DensityUtils.dp2px(getContext(), 180)));
        videoView = new VVideoView(getContext());
        mADParentView.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.addView(mADParentView);
    }

    @Override
    public void initData() {
        videoView.setMediaCallback(mMediaCallback);
    }

    /** Starts the ad's video. */
    public void play(String sourceAppend, String reportAdType) {
        // The path, with the ad's position and request ids, is set before prepare, which loads
        // whatever source was last set.
        videoView.setVideoPath(adItemData.getVideo().getVideoUrl(), adItemData.getPositionId(),
                adItemData.getRequestID(), true);
        videoView.prepare();
    }

    @Override
    public void dismiss() {
        // The player is released before super.dismiss so it stops while the dialog's views still
        // exist.
        videoView.release();
        super.dismiss();
    }
}
