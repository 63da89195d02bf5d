/*
 * A web view with a transparent background that hosts light components for one ad item. setData
 * installs an HtmlWebViewClient whose error callback first runs the normal handling and then
 * reports the failure with the ad item and the sourceAppend tag. setLightComponentsListener
 * exposes a LightComponentsJSInter bridge to page scripts. The two setters are independent and may
 * be called in either order.
 */
package com.vivo.mobilead.unified.base.view.reward.web;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.callback.LightComponentsJSInter;
import com.vivo.mobilead.unified.base.callback.LightComponentsListener;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.web.HtmlWebViewClient;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class LightComponentsWebView extends CommonWebView implements S9View {

    private ADItemData mAdItemData;
    private LightComponentsListener mLightComponentsListener;
    private String primaryValue;
    private String secondaryValue;
    private String tertiaryValue;

    public LightComponentsWebView(Context context) {
        super(context);
        primaryValue = StringDecryptor.decrypt2(new byte[]{}, 0);
        secondaryValue = StringDecoder.decode(new byte[]{}, 46);
        tertiaryValue = StringDecryptor.decrypt2(new byte[]{}, 148);
        init();
    }

    /**
     * All three constructors call this after setting their fields. The transparent background lets
     * whatever is behind the view show through wherever the page draws nothing.
     */
    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        bringToFront();
    }

    public void setData(final ADItemData mAdItemData, final String sourceAppend) {
        this.mAdItemData = mAdItemData;
        // A null item clears the field and installs no client, so a client from an earlier call
        // stays in place.
        if (mAdItemData == null) {
            return;
        }

        setWebViewClient(new HtmlWebViewClient(getContext(), this, this, mAdItemData.isH5Style(),
                false, mAdItemData) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The ad item is read from the field when the error happens, not captured when
                // setData runs. The report therefore reflects the latest setData call, including
                // one that passed null.
                ReportUtil.reportLightComponentsError(LightComponentsWebView.this.mAdItemData, sourceAppend, 1);
            }
        });
    }

    public void setLightComponentsListener(LightComponentsListener listener) {
        this.mLightComponentsListener = listener;
        // A null listener adds no bridge. Each non-null call adds a new bridge under the same
        // name, which replaces the previous one.
        if (mLightComponentsListener != null) {
            addJavascriptInterface(
                    new LightComponentsJSInter(getContext(), this, mLightComponentsListener),
                    StringDecoder.decode(new byte[]{}, 252));
        }
    }

    public LightComponentsWebView(Context context, AttributeSet set) {
        super(context, set);
        primaryValue = StringDecoder.decode(new byte[]{}, 120);
        secondaryValue = StringDecoder.decode(new byte[]{}, 184);
        tertiaryValue = StringDecryptor.decrypt2(new byte[]{}, 162);
        init();
    }

    public LightComponentsWebView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        primaryValue = StringDecoder.decode(new byte[]{}, 4);
        secondaryValue = StringDecryptor.decrypt2(new byte[]{}, 255);
        tertiaryValue = StringDecoder.decode(new byte[]{}, 104);
        init();
    }
}
