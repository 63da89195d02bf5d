/*
 * Combines several ad sources into one native ad request for a single position. loadAd looks up
 * the position's unit for each media source and builds a child wrap for each source that has one;
 * the non-vivo sources are also required to pass a package check. It then starts all children
 * under one UnionWorker, which is every child's extend callback and calls back into this class.
 * onReport passes the per-source outcome and token, and onAdReady names the winning source. mWraps
 * is shared by these steps and is cleared at the start of each load and after a winner is chosen.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.ad.model.AdError;
import com.vivo.ad.model.PositionUnit;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.PackageCheckUtil;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TestToast;
import com.vivo.mobilead.util.UnionWorker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class UnionNativeAdWrap extends BaseNativeAdWrap implements UnionWorker.UnionWorkerCallback {


    private HashMap<Integer,PositionUnit> positionMap;//保存全部广告位
    private UnionWorker<BaseNativeAdWrap> mWorker;//聚合worker
    private HashMap<Integer, BaseNativeAdWrap> mWraps = new HashMap<>(3);//真实请求分发器
    /**
     * These initializers run after the super constructor returns, so they read the params it
     * stored.
     */
    private int adCount=mNativeAdParams.getAdCount();//广告数
    private int floorPrice=mNativeAdParams.getFloorPrice();//底价
    private String wxAppid=mNativeAdParams.getWxAppId();//微信宿主
    private boolean isShowPermission=mNativeAdParams.getmIsUsePrivacyAndPermission();//是否接入信息授权

    public UnionNativeAdWrap(Activity context, NativeAdParams params,
                             NativeAdListener adListener) {
        super(context, params, adListener);
    }



    @Override
    public void loadAd() {
        // Keys are media-source ids, and each value carries that source's own posId for its child
        // request.
        positionMap=PositionHelper.getPositionUnits(mNativeAdParams.getPositionId());
        mWraps.clear();
        StringBuilder sb=new StringBuilder();
        // With no units at all, nothing is built and the failure is reported at once.
        if(positionMap==null||positionMap.isEmpty()){
            onFailed(40212, StringDecoder.decode(new byte[]{}, 4));
            return;
        }
        {
            if (positionMap.get(ParserField.MediaSource.VIVO) != null) {
                // Only the vivo child also gets floor price, permission flag and WeChat app id;
                // the others get just the ad count.
                VivoNativeAdWrap vivoNativeAdWrap = new VivoNativeAdWrap(mActivity, new NativeAdParams.Builder(positionMap.get(ParserField.MediaSource.VIVO).posId).setAdCount(adCount)
                        .setFloorPrice(floorPrice)
                        .setUsePrivacyAndPermission(isShowPermission)
                        .setWxAppId(wxAppid)
                        .build(), mAdListener);
                mWraps.put(ParserField.MediaSource.VIVO, vivoNativeAdWrap);
                // Each added child appends its source id plus a trailing separator, so sb lists
                // exactly the sources in mWraps.
                sb.append(ParserField.MediaSource.VIVO).append(StringDecryptor.decode(new byte[]{}, 151));

            }

            // A third-party source is used only when its package check passes and the position has
            // a unit for it.
            if (PackageCheckUtil.ttNativeCheck()&&positionMap.get(ParserField.MediaSource.TT) != null) {
                TTNativeAdWrap ttNativeAdWrap = new TTNativeAdWrap(mActivity, new NativeAdParams.Builder(positionMap.get(ParserField.MediaSource.TT).posId).setAdCount(adCount).build(), mAdListener);
                mWraps.put(ParserField.MediaSource.TT, ttNativeAdWrap);
                sb.append(ParserField.MediaSource.TT).append(StringDecryptor.decode(new byte[]{}, 104));


            }

            if (PackageCheckUtil.gdtNativeCheck()&&positionMap.get(ParserField.MediaSource.GDT) != null) {
                GDTNativeAdWrap gdtNativeAdWrap = new GDTNativeAdWrap(mActivity, new NativeAdParams.Builder(positionMap.get(ParserField.MediaSource.GDT).posId).setAdCount(adCount).build(), mAdListener);
                mWraps.put(ParserField.MediaSource.GDT, gdtNativeAdWrap);
                sb.append(ParserField.MediaSource.GDT).append(StringDecoder.decode(new byte[]{}, 163));

            }

            if (PackageCheckUtil.ksNativeCheck()&&positionMap.get(ParserField.MediaSource.KS) != null) {
                KsNativeAdWrap ttNativeAdWrap = new KsNativeAdWrap(mActivity, new NativeAdParams.Builder(positionMap.get(ParserField.MediaSource.KS).posId).setAdCount(adCount).build(), mAdListener);
                mWraps.put(ParserField.MediaSource.KS, ttNativeAdWrap);
                sb.append(ParserField.MediaSource.KS).append(StringDecoder.decode(new byte[]{}, 214));

            }
            if (mWraps.size() > 0) {
                mWorker = new UnionWorker<>(positionMap, mWraps,reqId,mNativeAdParams.getPositionId());
                mWorker.setCallback(this);
                // The worker expects as many answers as children actually built, for example 3 if
                // vivo, TT and GDT qualified but KS did not.
                mWorker.setRequestCount(mWraps.size());
                // The worker is posted on the main thread with the configured timeout before any
                // child loads, so the deadline runs from the start of the round.
                MainHandlerManager.getInstance().getMainThreadHandler().postDelayed(mWorker, PositionHelper.getTimeout(5));
                Iterator<Map.Entry<Integer, BaseNativeAdWrap>> it = mWraps.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, BaseNativeAdWrap> ent = it.next();
                    BaseNativeAdWrap wrap = ent.getValue();
                    if (wrap == null) {
                        continue;
                    }
                    // Each child reports to the worker rather than straight to this class, and
                    // shares the parent's request id and position id.
                    wrap.setExtendCallback(mWorker);
                    wrap.setReqId(reqId);
                    wrap.setPuuid(mNativeAdParams.getPositionId());
                    ent.getValue().loadAd();
                }
                // mWraps is non-empty here, so sb holds at least one entry and dropping its last
                // character removes only the final separator; the count sent is at least 1 even
                // when adCount is 0.
                ReportUtil.reportMoreRequest(StringDecryptor.decode(new byte[]{}, 164), sb.substring(0, sb.length() - 1), reqId, mNativeAdParams.getPositionId(), Math.max(1, adCount), false);
            } else {
                // Reached when units exist but none of their sources qualified.
                onFailed(40212, StringDecryptor.decode(new byte[]{}, 145));
            }
        }

    }

    @Override
    public void onAdReady(Integer code) {
        TestToast.show(testMap.get(code));
        // code is the winning source id; only that child notifies success, using the token saved
        // by the latest onReport that carried one.
        BaseNativeAdWrap baseNativeAdWrap =mWraps.get(code) ;
        if (baseNativeAdWrap != null) {
            baseNativeAdWrap.setToken(token);
            baseNativeAdWrap.notifyAdSuccess( null);
        }
        // After clearing, a later call finds no wrap and notifies nothing.
        mWraps.clear();
    }

    @Override
    public void onFailed(int code, String message) {
        notifyAdFailure(new AdError(code, message, null, null));
    }

    @Override
    public void onReport(UnionReportData reportData) {
        // An empty token keeps the earlier one.
        if(!TextUtils.isEmpty(reportData.token)){
            token=reportData.token;
        }
        // Both the configured adCount and the count from the report are sent.
        ReportUtil.reportMoreResponse(StringDecryptor.decode(new byte[]{}, 229), reportData.result, String.valueOf(reportData.winSdk), reportData.acWinSdk, reportData.adId,  reportData.token, reportData.posId, reportData.reqId, reportData.linkErrCode, reportData.acAdCount, adCount, false);
    }


}
