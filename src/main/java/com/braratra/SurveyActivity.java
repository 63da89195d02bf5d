/*
 * Shows, in a WebView, a page whose URL comes from the launching intent, and reports through
 * CallbackHolder whether the page signalled completion. onCreate binds the view and reads the URL,
 * then setupWebView configures settings, exposes JsInterface to page scripts, and either loads the
 * page or shows a toast and finishes when no URL was given. Page script calls showDescription; a
 * matching value marks the activity submitted and notifies true, and any other value notifies
 * false. Until submitted is true, each pause notifies false.
 */
package com.braratra;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dw.wxpk.vivo.R;

import app.activity.CallbackHolder;
import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SurveyActivity extends AppCompatActivity {

    /**
     * Used as the tag for the trace line written by JsInterface.
     */
    public String title = StringDecoder.decode(new byte[]{}, 223);
    public WebView webView;
    public String url;
    /**
     * Set only by JsInterface; onPause reads it to decide whether to report a non-submission.
     */
    public boolean submitted = false;

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JsInterface under a decoded name, and only its @JavascriptInterface
        // methods are callable; this needs JavaScript enabled on the line above.
        webView.addJavascriptInterface(new JsInterface(),
                StringDecoder.decode(new byte[]{}, 124));
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus();
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(true);
        }
        // The URL is null when the intent lacks the extra read in onCreate.
        if (url != null) {
            webView.loadUrl(url);
        } else {
            // Picks one of two toast texts by whether the device language equals a decoded
            // language code.
            if (getResources().getConfiguration().locale.getLanguage()
                    .equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 10))) {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, 170), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, StringDecryptor.decrypt2(new byte[]{}, 111), Toast.LENGTH_SHORT).show();
            }
            // finish() only schedules the close; the method keeps going and still installs the
            // client below.
            finish();
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After every page finishes, the same view is made to load a further decoded
                // string.
                view.loadUrl(StringDecoder.decode(new byte[]{},
                        145));
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    public final void bindViews() {
        // Must run after setContentView, which onCreate calls first, or findViewById finds no
        // view.
        webView = findViewById(R.id.pvg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        bindViews();
        // May yield null; setupWebView handles that case by finishing.
        url = getIntent().getStringExtra(StringDecryptor.decrypt2(new byte[]{}, 87));
        setupWebView();
        submitted = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause also runs when the activity only loses the foreground briefly, so false can be
        // reported several times before any submission.
        if (!submitted) {
            CallbackHolder.getInstance().notifyResponse(false);
        }
    }

    public final class JsInterface {
        @JavascriptInterface
        public void showDescription(String param) {
            // WebView calls this from a background thread, not the main thread; a null param
            // throws NullPointerException at the equals call below.
            Logger.logTrace(title, StringDecryptor.decrypt2(new byte[]{}, 136) + url +
                    StringDecoder.decode(new byte[]{}, 160) + param);
            // Only an exact, case-sensitive match counts as success; any other value resets
            // submitted, even after an earlier success.
            if (param.equals(StringDecryptor.decrypt2(new byte[]{}, 196))) {
                submitted = true;
                CallbackHolder.getInstance().notifyResponse(true);
            } else {
                submitted = false;
                CallbackHolder.getInstance().notifyResponse(false);
            }
        }
    }
}
