/*
 * Wraps a VIVO-sourced bid response as a rewarded video candidate and, once chosen, can pre-cache
 * its video through VideoProxyManager. handleBidResponse passes the item to doVivoAdLoad, and
 * results go to the app listener when one is set, or otherwise as a ResponseBean through
 * notifyExtend. After notifyAdReady, preloading starts when the FPSetting video flag is on, and
 * the static CustomCacheLister reports the cache through dealCache and sends a preload report.
 * destroy shuts down the proxy for the stored video URL.
 */
package com.vivo.mobilead.unified.reward;

import android.content.Context;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.Video;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.video.VideoProxyManager;
import com.vivo.mobilead.videoproxy.CacheListener;
import com.vivo.mobilead.videoproxy.SourceInfo;

import java.io.File;
import java.lang.ref.WeakReference;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class VivoThirdRewardVideoAdWrap extends ThirdRewardVideoAdWrap {
    private static final String TAG = null;

    /**
     * Set when preloading starts; the preload report uses it to measure elapsed time.
     */
    private long mStartTime;
    private String mVideoUrl;
    /**
     * Makes dealCache run at most once per wrapper, however many full-cache callbacks arrive.
     */
    private boolean isCacheNotify;

    public VivoThirdRewardVideoAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public void destroy() {
        super.destroy();
        VideoProxyManager.from().shutdown(mVideoUrl);
    }

    @Override
    public void handleBidResponse(@NonNull ADItemData adItemData, long loadTime) {
        doVivoAdLoad(adItemData, loadTime);
    }

    @Override
    public void notifyAdReady() {
        super.notifyAdReady();
        if (FPSetting.getInstance().getVideoOptFlag()) {
            preLoadVideo();
        }
    }

    /**
     * With an app listener set, the wrapper has already won and the error goes straight to the
     * app; otherwise it goes back to the filter task as a failed VIVO result.
     */
    @Override
    public void notifyFailed(@NonNull AdError error) {
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdFailed(new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
        } else {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO)
                    .setSuccess(false).setId(error.getADID()).setToken(error.getToken())
                    .setShowPriority(error.getShowPriority()).setCode(error.getErrorCode())
                    .setError(error.getErrorMsg()));
        }
    }

    @Override
    public void notifySuccess() {
        // Without a parsed ad item nothing is sent, so the filter task gets no success result from
        // this wrapper.
        if (adItemData == null) {
            return;
        }
        notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO)
                .setSuccess(true).setId(adItemData.getAdId()).setToken(adItemData.getToken())
                .setShowPriority(adItemData.getShowPriority()).setReqId(adItemData.getRequestID()));
    }

    /**
     * Needs adItemData to be set. mVideoUrl is stored before the early returns, so destroy still
     * shuts down that URL even when no preload starts; a dynamic-info ad or a network type other
     * than 100 skips loading.
     */
    public void preLoadVideo() {
        Video video = adItemData.getVideo();
        mVideoUrl = null;
        if (video != null) {
            mVideoUrl = video.getVideoUrl();
        }
        if (getDynamicInfo() != null) {
            VADLog.d(StringDecoder.decode(new byte[]{}, 204), StringDecoder.decode(new byte[]{}, 24));
            return;
        }
        if (NetUtils.getNetType(context) != 100) {
            VADLog.d(StringDecryptor.decode(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 128));
            return;
        }
        mStartTime = System.currentTimeMillis();
        VideoProxyManager.from().loadVideo(mVideoUrl, new CustomCacheLister(this));
    }

    /**
     * Holds the wrapper only weakly, so cache callbacks arriving after the wrapper is gone just
     * return.
     */
    public static class CustomCacheLister implements CacheListener {
        private boolean isReportVideoPreload;
        private WeakReference<VivoThirdRewardVideoAdWrap> wrapRef = null;

        public CustomCacheLister(VivoThirdRewardVideoAdWrap wrap) {
            wrapRef = new WeakReference<>(wrap);
        }

        @Override
        public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            VADLog.d(StringDecoder.decode(new byte[]{}, 59),
                    String.format(StringDecoder.decode(new byte[]{}, 159), percentsAvailable, cacheFile, url));
            VivoThirdRewardVideoAdWrap wrap = wrapRef.get();
            if (wrap == null) {
                return;
            }
            // Fires only when the cache reaches 100 percent, a media listener exists and no
            // earlier notice was sent; dealCache is then posted to the UI thread.
            if (percentsAvailable == 100 && wrap.mediaListener != null && !wrap.isCacheNotify) {
                wrap.isCacheNotify = true;
                WorkerThread.runOnUiThread(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (wrap != null) {
                            wrap.dealCache();
                        }
                    }
                });
            }
        }

        @Override
        public void onSourceInfo(SourceInfo sourceInfo) {
            // Reports once per listener on the first non-null source info; elapsed time is now
            // minus mStartTime, e.g. a start at 1000 ms and info at 1800 ms gives 800.
            if (sourceInfo != null && !isReportVideoPreload) {
                isReportVideoPreload = true;
                VivoThirdRewardVideoAdWrap wrap = wrapRef.get();
                if (wrap == null) {
                    return;
                }
                ReportUtil.reportVideoPreload(wrap.adItemData, wrap.getReportAdType(), wrap.adItemData.getToken(),
                        wrap.adItemData.getPositionId(), wrap.adItemData.getRequestID(),
                        System.currentTimeMillis() - wrap.mStartTime, sourceInfo.time, sourceInfo.length);
            }
        }
    }
}
