package com.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import ad.core.base.AdItem;
import ad.core.base.AdManager;
import app.crypto.StringDecryptor;

/** Shows a web ad (NativeAdController's web open type) full screen: the page at the ad's url; leaving it closes the ad. */
public class AdWebActivity extends Activity {
    private AdItem ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        ad = AdManager.getManager().getAdById(getIntent().getIntExtra(StringDecryptor.decrypt2(new byte[]{}, 182), -1));
        if (ad != null) {
            webView.loadUrl(ad.getUrl());
            ad.onShow();
        }
    }

    @Override
    protected void onDestroy() {
        if (ad != null) {
            ad.closeAd();
        }
        super.onDestroy();
    }
}
