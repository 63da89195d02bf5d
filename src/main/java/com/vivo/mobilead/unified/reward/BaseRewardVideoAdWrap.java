/*
 * Wraps one reward-video ad item from loading through to display. materialLoad prepares the
 * material, optionally fetches dynamic style data on a worker thread and waits for it, then
 * reports readiness on the UI thread to both the publisher listener and the media listener. Items
 * with a remote interaction URL skip that path, and their readiness arrives later through
 * zkDownLoadSuccess or zkDownLoadFailed. showAd checks the shared RequestLimit playing flag and
 * the bid price, stores the listeners and dynamic info in RewardVideoCallbackManager under reqId,
 * then starts RewardVideoActivity with the same id so the activity can look them up.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.model.DynamicInfo;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.net.ZkActiveRequest;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StyleRequestTask;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.util.ErrorHelper;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.video.RewardVideoCallbackManager;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * 激励视频内容包装类
 */
public class BaseRewardVideoAdWrap extends BaseAdWrap {
    private static final String TAG = null;
    public MediaListener mediaListener; // 素材端监听
    public UnifiedVivoRewardVideoAdListener rewardVideoAdListener; // 外部用户 监听
    public boolean mZkDownLoadSuccess;
    /**
     * Set by materialLoad only for items that are not old-format, and handed to the playing
     * activity through RewardVideoCallbackManager in showAd.
     */
    private DynamicInfo mDynamicInfo;

    public BaseRewardVideoAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
        materialType = 2;
    }

    @Override
    public void callbackBidPriceError() {
        if (this.rewardVideoAdListener != null) {
            // Uses the same code, 402136, that showAd uses when a bid price check fails.
            this.rewardVideoAdListener.onAdFailed(new VivoAdError(402136, StringDecryptor.decrypt(new byte[]{}, 209)));
        }
    }

    public DynamicInfo getDynamicInfo() {
        return mDynamicInfo;
    }

    @Override
    public int getOrientation() {
        // Material types 44 and 45 take orientation from the interact info: a screen orientation
        // of 2 gives 0, while anything else, including missing interact info, gives 1. Other types
        // defer to the base class.
        if (adItemData != null && (adItemData.getMaterialType() == 44 || adItemData.getMaterialType() == 45)) {
            if (adItemData.getInteractInfo() != null && adItemData.getInteractInfo().getScreenOrientation().intValue() == 2) {
                return 0;
            }
            return 1;
        }
        return super.getOrientation();
    }

    @Override
    public String getReportAdType() {
        return StringDecryptor.decrypt(new byte[]{}, 247);
    }

    @Override
    public int getScreenWidth() {
        return DeviceInfo.getScreenWidth();
    }


    @Override
    public boolean materialLoad(long enableTime) {
        this.enableTime = enableTime;
        downloadActiveView();
        ViewUtils.fetchMaterial(adItemData);
        // Returns without notifying anyone, because readiness for these items comes later through
        // zkDownLoadSuccess or zkDownLoadFailed.
        if (adItemData.getInteractInfo() != null && adItemData.getInteractInfo().isZkUrl) {
            // 终端下载，走回调
            return true;
        }
        boolean isOld = AdItemDataUtil.isOldOfRewardVideo(adItemData);
        // 获取dynamic信息
        if (!isOld && adItemData.getStyleData() != null && Build.VERSION.SDK_INT > 22) {
            styleFuture = WorkerThread.submitOnExecutor(StyleRequestTask.build().setAdItemData(this.adItemData)
                    .setOrientation(DensityUtils.getOrientation(context)));
        }

        // Called for every new-format item, even when the branch above submitted nothing, so it
        // receives whatever styleFuture currently holds.
        if (!isOld) {
            mDynamicInfo = waitDynamicInfo(true, styleFuture, enableTime, materialLoadStart);
        }

        // Listeners are notified on the UI thread, with thirdReport running before notifySuccess.
        // This method itself returns true straight away.
        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                thirdReport();
                notifySuccess();
            }
        });
        return true;
    }

    public void notifyFailed(@NonNull AdError error) {
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdFailed(new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }

    public void notifySuccess() {
        // The ready time is recorded before any listener callback runs.
        setAdReadyTime(System.currentTimeMillis());
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdReady();
        }
        if (mediaListener != null) {
            mediaListener.onVideoCached();
        }
    }

    @Override
    public void onFailed(@NonNull final AdError error) {
        // Posted to the UI thread so that base failure handling and then the listener callback
        // both run there, in that order.
        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                BaseRewardVideoAdWrap.super.onFailed(error);
                notifyFailed(error);
            }
        });
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener rewardVideoAdListener) {
        this.rewardVideoAdListener = rewardVideoAdListener;
    }

    public void showAd(Activity activity) {
        // Returns silently, with no callback, when there is no item or another reward video is
        // already playing.
        if (adItemData == null || RequestLimit.from().isPlaying()) {
            return;
        }
        // Bid mode 2 requires a bidding price that is positive and not above the item price. For
        // example, price 100 with bidding 120 fails with 402136, and the playing flag stays unset.
        if (adItemData.getBidMode() == 2
                && (biddingPrice <= 0 || biddingPrice > adItemData.getPrice())) {
            ErrorHelper.rewardVideoError(rewardVideoAdListener, new VivoAdError(402136, StringDecoder.decode(new byte[]{}, 149)));
            return;
        }
        // The flag is set only after every check passes, so a rejected call does not block later
        // shows.
        RequestLimit.from().setPlaying(true);

        // reqId is both the manager key and an intent extra, which is how the activity finds these
        // listeners and the dynamic info.
        String uuid = reqId;
        RewardVideoCallbackManager.from().putRewardVideoCallBack(uuid, rewardVideoAdListener);
        RewardVideoCallbackManager.from().putMediaListener(uuid, mediaListener);
        RewardVideoCallbackManager.from().putDynamicInfo(uuid, mDynamicInfo);

        Intent intent = new Intent(activity, RewardVideoActivity.class);
        intent.putExtra(StringDecryptor.decrypt(new byte[]{}, 168), adItemData);
        intent.putExtra(StringDecoder.decode(new byte[]{}, 7), adParams.getSourceAppend());
        intent.putExtra(StringDecoder.decode(new byte[]{}, 39), getReportAdType());
        intent.putExtra(StringDecoder.decode(new byte[]{}, 86), adParams.getBackUrlInfo());
        intent.putExtra(StringDecryptor.decrypt(new byte[]{}, 8), Utils.getProcessName(activity));
        intent.putExtra(StringDecoder.decode(new byte[]{}, 157), uuid);
        activity.startActivity(intent);
    }

    @Override
    public void zkDownLoadFailed(DataLoadError error) {
        // Notifies the listener directly on the calling thread, unlike onFailed, which posts to
        // the UI thread.
        notifyFailed(new AdError(error.getErrorCode(), error.getErrorMsg(), null, null));
    }

    @Override
    public void zkDownLoadSuccess(ZkActiveRequest.ZkDataLoadResponse zkDataLoadResponse) {
        // The flag is set before notifying, so it is already true when listeners run.
        mZkDownLoadSuccess = true;
        notifySuccess();
    }

    @Override
    public float styleScaleRatio() {
        return 1.0f;
    }

    @Override
    public int getAdType() {
        return 9;
    }

}
