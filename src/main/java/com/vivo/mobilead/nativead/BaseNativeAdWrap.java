package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.util.ResponseBean;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The base of the native wraps. Alone, a wrap hands its ads or failure to the app's listener; in a
 * union request (an extend callback set) it first tells the union which answer it has, and hands
 * its ads to the app once the union picked it (notifyAdSuccess(null)).
 */
public abstract class BaseNativeAdWrap {
    public Activity mActivity;
    public NativeAdParams mNativeAdParams;
    public NativeAdListener mAdListener;
    public String reqId = UUID.randomUUID().toString();
    public String token;
    public String puuid;
    public long adReadyTime;
    /** The test toast's text per ad network (ParserField.MediaSource). */
    public HashMap<Integer, String> testMap = new HashMap<>();
    private IExtendCallback extendCallback;
    private List<NativeResponse> responses;

    public BaseNativeAdWrap(Activity activity, NativeAdParams params, NativeAdListener adListener) {
        this.mActivity = activity;
        this.mNativeAdParams = params;
        this.mAdListener = adListener;
    }

    public abstract void loadAd();

    public void notifyAdSuccess(List<NativeResponse> list) {
        if (list != null) {
            responses = list;
            if (extendCallback != null) {
                extendCallback.onAdLoad(new ResponseBean().setMediaSource(getMediaSource()).setSuccess(true));
                return;
            }
        }
        setAdReadyTime(System.currentTimeMillis());
        if (mAdListener != null && responses != null) {
            mAdListener.onADLoaded(responses);
        }
    }

    public void notifyAdFailure(AdError error) {
        if (extendCallback != null) {
            extendCallback.onAdLoad(new ResponseBean().setMediaSource(getMediaSource()).setSuccess(false)
                    .setCode(error == null ? 0 : error.getErrorCode())
                    .setError(error == null ? null : error.getErrorMsg()));
        } else if (mAdListener != null) {
            mAdListener.onNoAD(error);
        }
    }

    public void notifyAdClick(NativeResponse response) {
        if (mAdListener != null) {
            mAdListener.onClick(response);
        }
    }

    public void notifyAdShow(NativeResponse response) {
        if (mAdListener != null) {
            mAdListener.onAdShow(response);
        }
    }

    /** The ad network this wrap asks (ParserField.MediaSource). */
    public Integer getMediaSource() {
        return com.vivo.mobilead.parser.ParserField.MediaSource.VIVO;
    }

    public void setExtendCallback(IExtendCallback extendCallback) {
        this.extendCallback = extendCallback;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setPuuid(String puuid) {
        this.puuid = puuid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAdReadyTime(long adReadyTime) {
        this.adReadyTime = adReadyTime;
    }
}
