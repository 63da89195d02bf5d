/*
 * Passes events from a light-component web page to native code: each @JavascriptInterface method
 * forwards to the listener given at construction, then writes a debug log. If the listener is
 * null, events are only logged.
 */
package com.vivo.mobilead.unified.base.callback;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.unified.base.view.reward.web.LightComponentsWebView;
import com.vivo.mobilead.util.VADLog;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class LightComponentsJSInter {
    private static final String TAG = null;

    private Context mContext;

    private LightComponentsListener mLightComponentsListener;
    private LightComponentsWebView lightComponentsWebView;

    public LightComponentsJSInter(Context mContext, LightComponentsWebView lightComponentsWebView, LightComponentsListener lightComponentsListener) {
        this.mContext = mContext;
        this.lightComponentsWebView = lightComponentsWebView;
        mLightComponentsListener = lightComponentsListener;
    }

    //轻组件页面点击区域点击上报
    @JavascriptInterface
    public void commonClick(int area) {
        // Android calls bridge methods on a WebView worker thread rather than the UI thread, so
        // this listener call runs off the main thread.
        if(mLightComponentsListener != null){
            // A new Analysis is built for each click and tied to the hosting web view. The area
            // value comes straight from the page script.
            Analysis analysis = new Analysis()
                    .setNative(lightComponentsWebView);
            mLightComponentsListener.commonClick(area, analysis);
        }
        // This log line runs whether or not a listener is attached, and it records the clicked
        // area.
        VADLog.d(StringDecryptor.decrypt(new byte[]{}, 51), StringDecoder.decode(new byte[]{}, 0) + area);
    }


    @JavascriptInterface
    public void onLoadFinish() {
        if(mLightComponentsListener != null){
            mLightComponentsListener.onLoadFinish();
        }
        VADLog.d(StringDecoder.decode(new byte[]{}, 255), StringDecoder.decode(new byte[]{}, 109));
    }


    @JavascriptInterface
    public void onClose(){
        if(mLightComponentsListener != null){
            mLightComponentsListener.onClose();
        }
        VADLog.d(StringDecoder.decode(new byte[]{}, 199), StringDecoder.decode(new byte[]{}, 70));
    }
}
