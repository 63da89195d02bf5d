package com.braratra;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.crypto.StringDecryptor;
import app.launch.LaunchData;

/** The app's web screen: shows the page LaunchHelper hands it (its LaunchData's path, else the item's url); back leaves it. */
public class WebViewActivity extends Activity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(pageUrl());
    }

    protected String pageUrl() {
        LaunchData item = getIntent().getParcelableExtra(StringDecryptor.decrypt2(new byte[0], 55));
        return item == null ? "" : TextUtils.isEmpty(item.path) ? item.url : item.path;
    }
}
