/*
 * Loads an ad's link into a web view and passes page events to one RewardWebViewCallback: start as
 * onProgress, finish as onFinish with the URL, and failure as onError. setData starts the load at
 * once. Set the callback first, so that a missing link is reported as an error. pause and resume
 * pass through to the web view's own onPause and onResume.
 */
package com.vivo.mobilead.unified.base.view.reward.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.ad.model.ADItemData;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.model.BackUrlInfo;

/**
 * The reward ad's landing page in a web view: it loads the ad's link and tells its callback how the load goes.
 */
public class RewardWebView extends CommonWebView {
    /**
     * Null until setWebCallback is called; every hook checks for null, so events that arrive
     * before then are dropped.
     */
    private RewardWebViewCallback mCallback;
    private ADItemData mAdItemData;
    private String mSourceAppend;
    private BackUrlInfo mBackUrlInfo;
    private boolean mSmartH5;
    private int mPreloadFlag = 1;
    private int mFrom;

    public RewardWebView(Context context) {
        super(context);
        // The client is installed in the constructor, so it is already in place for the first load
        // that setData starts.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mCallback != null) {
                    mCallback.onProgress();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mCallback != null) {
                    mCallback.onFinish(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures are reported, so a failed image or script inside the
                // page does not turn a page that otherwise loads into an error.
                if (mCallback != null && request.isForMainFrame()) {
                    mCallback.onError();
                }
            }
        });
    }

    public void setSmartH5(boolean smartH5) {
        mSmartH5 = smartH5;
    }

    /** Takes the ad and loads its link. */
    public void setData(ADItemData adItemData, String sourceAppend, BackUrlInfo backUrlInfo, int interfaceVersion, int renderType) {
        mAdItemData = adItemData;
        mSourceAppend = sourceAppend;
        mBackUrlInfo = backUrlInfo;
        // For a null ad or an empty link nothing is loaded and the callback gets onError directly,
        // with no onProgress or onFinish before it.
        if (adItemData != null && !TextUtils.isEmpty(adItemData.getLinkUrl())) {
            loadUrl(adItemData.getLinkUrl());
        } else if (mCallback != null) {
            mCallback.onError();
        }
    }

    public void setWebCallback(RewardWebViewCallback callback) {
        mCallback = callback;
    }

    /** 1 while the page loads unseen, 0 once it is shown. */
    public void setPreloadFlag(int preloadFlag) {
        mPreloadFlag = preloadFlag;
    }

    /** The page is now in sight. */
    public void notifyPageDisplay() {
        // Focus is requested after the view is made visible, so the page can take key and text
        // input once it is shown.
        setVisibility(VISIBLE);
        requestFocus();
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }
}
