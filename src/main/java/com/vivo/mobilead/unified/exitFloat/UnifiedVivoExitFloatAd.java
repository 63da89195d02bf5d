/*
 * Public handle for an exit float ad. loadAd builds a VivoExitFloatAdWrap and starts its load,
 * showAd passes an Activity to it, and isValid asks it whether the ad is valid. Load and show each
 * run at most once per instance, guarded by volatile flags. Callbacks from the wrap go through an
 * internal listener that forwards them to the app's listener, read at call time, and swallows any
 * exception that listener throws.
 */
package com.vivo.mobilead.unified.exitFloat;

import android.app.Activity;
import android.content.Context;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.LinkReportUtil;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class UnifiedVivoExitFloatAd {
    private Context mContext;
    private BaseExitFloatAdWrap mFloatAdWrap;
    private String mAppPackage;
    /**
     * Set on the first loadAd even if that load fails, so a failed instance can never load again.
     */
    private volatile boolean mHasLoad = false;
    private volatile boolean mHasShow = false;
    private UnifiedVivoExitAdListener mAdListener;

    public UnifiedVivoExitFloatAd(Context context) {
        this.mContext = context;
    }

    /**
     * False until a loadAd call has created the wrap.
     */
    public boolean isValid() {
        if (mFloatAdWrap != null) {
            return mFloatAdWrap.isValid();
        }
        return false;
    }

    public void setAdListener(UnifiedVivoExitAdListener adListener) {
        this.mAdListener = adListener;
    }

    /**
     * Reads mAdListener on each call, so a listener set after loadAd still gets later events, and
     * exceptions thrown by the app's listener do not reach the caller.
     */
    private UnifiedVivoExitAdListener mVivoExitAdListener = new UnifiedVivoExitAdListener() {
        @Override
        public void onAdShow() {
            try {
                if (mAdListener != null) {
                    mAdListener.onAdShow();
                }
            } catch (Exception e) {
            }

        }

        @Override
        public void onAdReady() {
            try {
                if (mAdListener != null) {
                    mAdListener.onAdReady();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdClick(int position) {
            try {
                if (mAdListener != null) {
                    mAdListener.onAdClick(position);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdClose() {
            try {
                if (mAdListener != null) {
                    mAdListener.onAdClose();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdFailed(VivoAdError adError) {
            try {
                if (mAdListener != null) {
                    mAdListener.onAdFailed(adError);
                }
            } catch (Exception e) {
            }
        }
    };

    public void loadAd() {
        if (!mHasLoad) {
            mHasLoad = true;
            if (mContext == null) {
                // Falls back to the context held by VivoAdHelper when none was passed in.
                mContext = VivoAdHelper.from().getContext();
            }
            mAppPackage = mContext == null ? "" : mContext.getPackageName();
            if (mContext == null) {
                // With no context, the load fails with code 40211 and the request is reported,
                // leaving mFloatAdWrap null.
                mVivoExitAdListener.onAdFailed(new VivoAdError(40211,
                        StringDecoder.decode(new byte[] {}, 237)));
                LinkReportUtil.reportLinkLoadRequest("", mAppPackage, StringDecoder.decode(new byte[] {}, 4),
                        1 + "", 0 + "", 5 + "", StringDecoder.decode(new byte[] {}, 29));
                return;
            }

            // If the SDK is not initialized, the load fails with 402111 and no wrap is created, so
            // the null check below skips loading.
            if (!VivoAdHelper.from().isInit()) {
                mVivoExitAdListener.onAdFailed(new VivoAdError(402111,
                        StringDecoder.decode(new byte[] {}, 117)));
                LinkReportUtil.reportLinkLoadRequest("", mAppPackage,
                        StringDecoder.decode(new byte[] {}, 122),
                        String.valueOf(1), String.valueOf(0), String.valueOf(5),
                        StringDecryptor.decrypt2(new byte[] {}, 24));
            }else {
                // The Builder is given an empty string.
                AdParams adParam = new AdParams.Builder("").build();
                mFloatAdWrap = new VivoExitFloatAdWrap(mContext, adParam, mVivoExitAdListener);
            }

            if (mFloatAdWrap != null) {
                mFloatAdWrap.loadAd();
            }
        } else {
            // A repeated call neither loads nor fails; it only sends a link report.
            LinkReportUtil.reportLinkLoadRequest("", mAppPackage,
                    StringDecoder.decode(new byte[] {}, 196),
                    String.valueOf(1), String.valueOf(0), String.valueOf(5),
                    StringDecryptor.decrypt2(new byte[] {}, 74));
        }
    }

    public void showAd(Activity activity) {
        // Only the first call counts, even when no wrap exists yet, so calling showAd before a
        // successful load uses up the single show.
        if (!mHasShow) {
            mHasShow = true;
            if (mFloatAdWrap != null) {
                mFloatAdWrap.showAd(activity);
            }
        }
    }
}
