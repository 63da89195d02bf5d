package com.vivo.mobilead.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.ad.model.ADItemData;

/**
 * The ad pages' web client: http(s) pages load in the web view; any other link (an app's scheme) is handed to
 * the app that takes it, and is dropped when none does.
 */
public class HtmlWebViewClient extends WebViewClient {
    private final Context mContext;

    public HtmlWebViewClient(Context context, WebView webView, WebView callbackView, boolean h5Style, boolean fromSplash,
                             ADItemData adItemData) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
        }
        return true;
    }
}
