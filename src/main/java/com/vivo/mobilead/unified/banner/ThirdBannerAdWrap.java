/*
 * Base for banner wraps of a single ad source. It creates the FrameLayout the banner is shown in
 * and keeps the extend callback that receives load results. On notifyAdReady it stamps the ready
 * time and hands the view to the banner listener, or reports a failure when the view is null.
 * Subclasses implement handleBidResponse for bidding results.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.ResponseBean;

import app.crypto.StringDecryptor;

/**
 * 第三方联盟 banner 广告包装基类
 */
public abstract class ThirdBannerAdWrap extends BaseBannerAdWrap {

    public Activity activity;
    public FrameLayout bannerView;
    public long adReadyTime;
    public IExtendCallback extendCallback;

    public ThirdBannerAdWrap(Activity activity, AdParams innerParams) {
        super(activity, innerParams);
        this.activity = activity;
        bannerView = new FrameLayout(activity);
    }

    /**
     * Returns without notifying when no listener is set, but the ready time is recorded first
     * either way.
     */
    public void notifyAdReady() {
        //记录广告就绪时间
        adReadyTime = System.currentTimeMillis();
        if (bannerAdListener != null) {
            if (bannerView != null) {
                bannerAdListener.onAdReady(bannerView);
            } else {
                bannerAdListener.onAdFailed(new VivoAdError(40218, StringDecryptor.decrypt(new byte[] {
                },136)));
            }
        }
    }

    /** 通知扩展回调 */
    public void notifyExtend(ResponseBean responseBean){
        // A null extend callback makes this a no-op. The union wraps clear it once a source wins,
        // so later results from the winner no longer reach the filter task.
        if(null != extendCallback){
            extendCallback.onAdLoad(responseBean);
        }
    }

    /** 设置扩展回调 */
    @Override
    public void setExtendCallback(IExtendCallback extendCallback) {
        this.extendCallback = extendCallback;
    }

    /**是否为竞价*/
    public boolean isBidding = false;

    /** 处理竞价返回的广告数据 */
    public abstract void handleBidResponse(ADItemData responseBean, long costTimes);

}
