/*
 * Hosts a full-screen WebView page inside the given activity and connects that page to login,
 * payment, cookie and anti-addiction managers. onCreate builds the views, configures the WebView,
 * reads the close mode and kill-on-back flag from params, and loads the start URL. The
 * WebViewClient intercepts every navigation: allowed network URLs are reloaded in place, and other
 * schemes are handed to an Intent. Page JavaScript reaches the SDK through JsBridge, which shares
 * currentUrl, loginFlag and reloadPending with the page. On destroy, handleCloseAction reports or
 * finishes work according to the close mode before the WebView is torn down.
 */
package com.vivo.unionsdk.url;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.sdkplugin.AntiAddictionManager;
import com.vivo.sdkplugin.push.MessageCache;
import com.vivo.sdkplugin.push.PushMessage;
import com.vivo.unionsdk.auth.AccountManager;
import com.vivo.unionsdk.auth.CookieSync;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.dynamic.stability.StabilityMonitor;
import com.vivo.unionsdk.pay.VivoPayManager;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.utils.DensityUtil;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class WebViewPage extends BasePage {
    private TextView tipView;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Stays -1 unless setCloseMode parses a number from params; -1 and any value other than 0 or 1
     * make handleCloseAction do nothing.
     */
    private int closeMode = -1;// 0: report the login result on close, 1: finish a pending pay on close
    /**
     * Read only in onBackPressed, and only after the WebView has no history left to go back
     * through.
     */
    private boolean killOnBack = false;
    /**
     * Volatile because it is written on the UI thread by loadUrl and shouldOverrideUrlLoading, and
     * read by JsBridge methods, which WebView calls on a background thread.
     */
    private volatile String currentUrl;
    /**
     * Holds the start URL after params are appended; onVivoAccountLogout reuses it to set the
     * common cookies again.
     */
    private String url;
    /**
     * Set by JsBridge.clearHistory with a non-zero flag and consumed once by
     * doUpdateVisitedHistory.
     */
    private boolean loginFlag;
    /**
     * Set by onVivoAccountLogin so that handleCloseAction does not report a failed login after a
     * successful one.
     */
    private boolean reloadPending;

    public WebViewPage(Activity activity, Map<String, String> params) {
        super(activity, params);
    }

    /**
     * Stacks three views in one RelativeLayout: the WebView fills it, the hidden tip view covers
     * the same area, and a 2dp progress bar sits at the top. The result replaces the activity's
     * content, and it must exist before configureWebView uses webView.
     */
    private void initViews() {
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so input fields in the
        // page stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        RelativeLayout container = new RelativeLayout(activity);

        webView = new WebView(activity);
        container.addView(webView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tipView = new TextView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(tipView, params);
        tipView.setText(StringDecoder.decode(new byte[]{}, 31));
        tipView.setBackgroundColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        // Hidden until onReceivedError shows it; the touch listener below hides it again.
        tipView.setVisibility(View.GONE);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //while the error tip is shown, swallow touches and reload when the finger is lifted
                if (tipView.getVisibility() == View.VISIBLE) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        tipView.setVisibility(View.GONE);
                        if (webView != null) {
                            webView.reload();
                        }
                    }
                    // Returning true consumes every event while the tip is shown, so the page
                    // underneath gets no taps. Only ACTION_UP reloads, so one tap gives one
                    // reload.
                    return true;
                }
                return false;
            }
        });

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // The height of 2dp is converted to pixels for the density; the bar's progress comes from
        // onProgressChanged.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 2.0F));
        container.addView(progressBar, progressParams);

        activity.setContentView(container);
    }

    /**
     * Needs webView from initViews. It sets the page settings, removes three named JavaScript
     * interfaces, and installs the navigation, progress and download handlers.
     */
    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName(StringDecryptor.decrypt(new byte[]{}, 60));
        settings.setAppCachePath(activity.getCacheDir().getAbsolutePath());
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        settings.setAppCacheEnabled(true);
        // This second call replaces LOAD_DEFAULT from the earlier one, so pages load with
        // LOAD_NO_CACHE.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.removeJavascriptInterface(StringDecryptor.decrypt(new byte[]{}, 17));
        webView.removeJavascriptInterface(StringDecryptor.decrypt(new byte[]{}, 104));
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, 225));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // After the bridge sets loginFlag, the next history update wipes the back stack
                // once, so Back cannot return to pages visited before that point. The flag is
                // reset so later updates keep their history.
                if (loginFlag) {
                    if (webView != null) {
                        loginFlag = false;
                        webView.clearHistory();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView wv, String url) {
                super.onPageFinished(wv, url);
                LOG.d(
                        StringDecryptor.decrypt(new byte[]{}, 147),
                        StringDecryptor.decrypt(new byte[]{}, 246) + url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Shown when each page starts and hidden again in onPageFinished, so it only
                // appears during a load.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // On a load error, the view loads a fixed replacement URL and shows the tip; a tap
                // then hides the tip and reloads.
                webView.loadUrl(StringDecoder.decode(new byte[]{}, 132));
                tipView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // A null URL is the only case returning false. Every other path returns true, so
                // WebView never navigates by itself and pages load only through the explicit
                // loadUrl calls here.
                if (url == null) {
                    return false;
                }
                LOG.d(StringDecryptor.decrypt(new byte[]{}, 118),
                        StringDecoder.decode(new byte[]{}, 5) + url);
                // A network URL that UrlWhitelist rejects is only logged; because the method still
                // returns true, the navigation is cancelled and nothing loads.
                if (URLUtil.isNetworkUrl(url)) {
                    if (UrlWhitelist.isTrustedUrl(url)) {
                        // Updated before loading so JsBridge host checks see the new target rather
                        // than the previous page.
                        currentUrl = url;
                        String referer = webView.getUrl();
                        LOG.d(StringDecoder.decode(new byte[]{}, 55),
                                StringDecoder.decode(new byte[]{}, 165) + referer);
                        // With no current page there is no referer value, so the URL loads
                        // plainly. Otherwise, the current URL stripped by UrlHelpers.getPureUrl is
                        // sent as an extra request header. Any exception there falls back to a
                        // plain load.
                        if (TextUtils.isEmpty(referer)) {
                            webView.loadUrl(url);
                        } else {
                            Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
                            try {
                                referer = UrlHelpers.getPureUrl(webView.getUrl());
                                additionalHttpHeaders.put(StringDecryptor.decrypt(new byte[]{}, 220), referer);
                                webView.loadUrl(url, additionalHttpHeaders);
                            } catch (Exception e) {
                                LOG.d(
                                        StringDecryptor.decrypt(new byte[]{}, 227),
                                        StringDecryptor.decrypt(new byte[]{}, 231), e);
                                webView.loadUrl(url);
                            }
                        }
                        return true;
                    } else {
                        LOG.e(StringDecoder.decode(new byte[]{}, 169), StringDecryptor.decrypt(new byte[]{}, 114));
                    }
                } else {
                    // Non-network schemes are wrapped in an Intent with the decoded action and the
                    // URL as data. A failure to start it, such as when no app handles it, is only
                    // logged, and the WebView stays where it was.
                    String action = StringDecryptor.decrypt(new byte[]{}, 47);
                    try {
                        Intent intent = new Intent(action, Uri.parse(url));
                        getLaunchActivity().startActivity(intent);
                    } catch (Exception e) {
                        LOG.d(StringDecoder.decode(new byte[]{}, 207),
                                e.getMessage());
                    }
                    return true;
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                progressBar.setProgress(i);
                super.onProgressChanged(webView, i);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are opened in an external browser. If the download URL is the page
                // currently shown, goBack moves the view off it.
                Helpers.openByBrowser(getContextActivity(), url);
                if (TextUtils.equals(url, getWebView().getUrl())) {
                    getWebView().goBack();
                }
            }
        });
    }

    /**
     * With mode 0 and no login delivered through the bridge, it reports login result 1 with no
     * message; for example, mode "0" followed by Back without logging in calls
     * notifyLoginResult(1, null, -1). Mode 1 finishes a payment only while one is in progress.
     */
    private void handleCloseAction() {
        if (closeMode == 0) {
            if (!reloadPending) {
                AccountManager.getInstance().notifyLoginResult(1, null, -1);
            }
        } else if (closeMode == 1) {
            if (VivoPayManager.getInstance().isPaying()) {
                VivoPayManager.getInstance().finishPay((Context) activity);
            }
        }
    }

    /**
     * Does nothing for an empty URL. For a URL that fails isTrustedHost, it removes a named
     * interface and returns without loading. Otherwise it adds JsBridge, appends one parameter,
     * sets the common cookies for the final URL before loading so the first request carries them,
     * and records the URL in url and currentUrl.
     */
    public void loadUrl(String u) {
        if (TextUtils.isEmpty(u)) {
            return;
        }
        if (!isTrustedHost(u)) {
            if (webView != null) {
                webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, 221));
            }

            return;
        }

        if (webView != null) {
            webView.addJavascriptInterface(new JsBridge(), StringDecoder.decode(new byte[]{}, 178));
            Map<String, String> params = new HashMap<>();

            params.put(StringDecryptor.decrypt(new byte[]{}, 239), StringDecoder.decode(new byte[]{}, 52));
            u = UrlHelpers.appendParams(u, params);
            url = u;
            WebCookieUtils.setCommonCookies(activity, url);
            currentUrl = url;
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A window feature must be requested before content is set, and initViews calls
        // setContentView, so this order is required.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

        initViews();
        configureWebView();

        setCloseMode(params.get(StringDecoder.decode(new byte[]{}, 138)));
        loadUrl(params.get(StringDecoder.decode(new byte[]{}, 165)));

        // parseBoolean returns true only for "true" in any letter case; any other value leaves
        // killOnBack false.
        if (!TextUtils.isEmpty(params.get(StringDecryptor.decrypt(new byte[]{}, 32)))) {
            killOnBack = Boolean.parseBoolean(params.get(StringDecoder.decode(new byte[]{}, 134)));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first steps through the WebView history. Only when it is empty does the process get
        // killed, if killOnBack is set, or BasePage handle the press.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        if (killOnBack) {
            Helpers.killCurrentProcess();
        }

        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The close-mode report runs first, while the page's state is still intact.
        handleCloseAction();
        if (webView != null) {
            webView.clearHistory();
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public void enforcePortrait() {
        try {
            // Orientation is only set when it differs, which avoids a needless request; any
            // exception is logged and ignored.
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            LOG.e(StringDecoder.decode(new byte[]{}, 177), StringDecoder.decode(new byte[]{}, 118) + e.getMessage());
        }
    }

    /**
     * Null or empty input keeps the current mode. Non-numeric text such as "x" is logged and keeps
     * it too, while "1" sets closeMode to 1.
     */
    private void setCloseMode(String mode) {
        try {
            if (!TextUtils.isEmpty(mode)) {
                closeMode = Integer.valueOf(mode);
            }
        } catch (NumberFormatException e) {
            LOG.i(StringDecoder.decode(new byte[]{}, 211), e.toString());
        }
    }

    // only network URLs without user info whose host ends with one of the listed suffixes are trusted
    private boolean isTrustedHost(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return false;
        }

        if (!URLUtil.isNetworkUrl(urlStr)) {
            return false;
        }

        String[] blackList = {};
        Uri parsedUri = Uri.parse(urlStr);
        // A URL carrying user info before the host is refused outright, whatever its host.
        if (parsedUri.getUserInfo() != null) {
            return false;
        }
        String host = parsedUri.getHost();
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 1), StringDecryptor.decrypt(new byte[]{}, 1) + host);
        // A host containing the decoded substring is rejected before the suffix test.
        if (host.contains(StringDecryptor.decrypt(new byte[]{}, 160))) {
            return false;
        }

        // The loop returns true at the first entry the host ends with; if no entry matches, the
        // result is false.
        for (int i = 0; i < blackList.length; i++) {
            if (host.endsWith(blackList[i])) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 9527:
                if (grantResults.length > 0) {
                    int granted = grantResults[0];
                }
                break;
            default:
                break;
        }
    }

    /**
     * WebView calls these methods from page JavaScript on a background thread. Every method except
     * close checks the host of currentUrl before acting, and each guarded method reports any
     * Throwable to StabilityMonitor instead of letting it escape into the WebView.
     */
    public class JsBridge {

        @JavascriptInterface
        public void close() {
            // The only bridge method with no host check, so any loaded page can close it.
            WebViewPage.this.close();
        }

        @JavascriptInterface
        public String getFingerCode() {
            try {
                if (!isTrustedHost(getCurrentUrl())) {
                    return "";
                }
                // Returns the account name, or an empty string when the host check fails or an
                // error occurs.
                return UnionSdkManager.getInstance().getAccountName();
            } catch (Throwable t) {
                StabilityMonitor.getInstance().report(t, true);
                return "";
            }
        }

        @JavascriptInterface
        public void onVivoAccountLogin(final String jsonStr) {
            try {
                if (!isTrustedHost(getCurrentUrl())) {
                    return;
                }
                // Set before anything else, so that when close() leads to onDestroy,
                // handleCloseAction skips reporting a failed login.
                reloadPending = true;
                final String cookie = WebCookieUtils.getCookie2(jsonStr);
                final PushMessage pushMessage = WebCookieUtils.parseOrderInfo(jsonStr);
                AccountManager.getInstance().setAccountInfo(pushMessage);
                MessageCache.getInstance().register(getParentActivity().getPackageName(), pushMessage, null);
                // The UI-thread task reports success (code 0), stores the channel config from the
                // same JSON and closes the page. The worker-thread task saves the encrypted
                // cookie, and nothing orders the two tasks relative to each other.
                ThreadUtils.runOnUiThread(new SafetyTask() {
                    @Override
                    public void doTask() {
                        AccountManager.getInstance().notifyLoginResult(0, pushMessage, -1);
                        VivoPayManager.getInstance().setChannelConfig(jsonStr);
                        WebViewPage.this.close();
                    }
                });

                ThreadUtils.runOnWorkerThread(new SafetyTask() {
                    @Override
                    public void doTask() {
                        CookieSync.getInstance(getHostActivity()).saveEncryptedCookie(pushMessage, cookie);
                    }
                });
            } catch (Throwable t) {
                StabilityMonitor.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void onVivoAccountLogout(int logoutFlag) {
            try {
                if (!isTrustedHost(getCurrentUrl())) {
                    return;
                }
                // Only flag 1 clears cookies, through clearAllCookie with its own host check, and
                // then sets the common cookies for url again.
                if (logoutFlag == 1) {
                    clearAllCookie();
                    if (getWebView() != null) {
                        WebCookieUtils.setCommonCookies(getHostActivity(), url);
                    }
                }
            } catch (Throwable t) {
                StabilityMonitor.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void onPayResult(int status, String orderNumber, String commonPayResultStr) {
            try {
                if (!isTrustedHost(getCurrentUrl())) {
                    return;
                }
                VivoPayManager.getInstance().recordResult(status, orderNumber, commonPayResultStr);
            } catch (Throwable t) {
                StabilityMonitor.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void forceKillGame() {
            try {
                if (!isTrustedHost(getCurrentUrl())) {
                    return;
                }
                Helpers.killCurrentProcess();
            } catch (Throwable t) {
                StabilityMonitor.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void clearHistory(int clearFlag) {
            try {
                if (!isTrustedHost(getCurrentUrl())) {
                    return;
                }
                // Flag 0 clears history right away, posted to the WebView because bridge calls do
                // not run on the UI thread. Any other value sets loginFlag, which defers clearing
                // to the next history update.
                if (clearFlag == 0) {
                    if (getWebView() != null) {
                        getWebView().post(new Runnable() {
                            @Override
                            public void run() {
                                getWebView().clearHistory();
                            }
                        });
                    }
                } else {
                    loginFlag = true;
                }
            } catch (Throwable t) {
                StabilityMonitor.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void clearAllCookie() {
            try {
                // This log runs before the host check, so it is written even when the clear is
                // refused.
                LOG.e(StringDecryptor.decrypt(new byte[]{}, 54),
                        StringDecryptor.decrypt(new byte[]{}, 22));
                if (!isTrustedHost(getCurrentUrl())) {
                    return;
                }
                WebCookieUtils.clearAllCookies();
            } catch (Throwable t) {
                StabilityMonitor.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void addAccountSecretParam(String param) {
            try {
                if (!isTrustedHost(getCurrentUrl())) {
                    return;
                }
                // The param string is passed to WebCookieUtils.setLoginCookies for the activity.
                WebCookieUtils.setLoginCookies(getParentActivity(), param);
            } catch (Throwable t) {
                StabilityMonitor.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void doAntiAddiction(String userInfo, boolean increaseGameTime) {
            LOG.i(StringDecryptor.decrypt(new byte[]{}, 248),
                    StringDecryptor.decrypt(new byte[]{}, 92));
            try {
                if (!isTrustedHost(getCurrentUrl())) {
                    return;
                }
                // Uses the application context, so the call does not hold on to the page's
                // activity.
                AntiAddictionManager.getInstance().applyAntiAddiction(getWindowActivity().getApplicationContext(), userInfo, increaseGameTime);
            } catch (Throwable t) {
                StabilityMonitor.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void restartPay(String orderNumber, String payType) {
            try {
                if (!isTrustedHost(getCurrentUrl())) {
                    return;
                }
                // The order number and pay type appear only in this log line; the call that
                // follows finishes the current payment.
                LOG.d(StringDecoder.decode(new byte[]{}, 160),
                        StringDecoder.decode(new byte[]{}, 217) + orderNumber + StringDecryptor.decrypt(new byte[]{}, 2) + payType);
                VivoPayManager.getInstance().finishPay(getHostActivity());
            } catch (Throwable t) {
                StabilityMonitor.getInstance().report(t, true);
            }
        }
    }

    /**
     * This accessor and the other Activity accessors below all return the same activity field.
     */
    private Activity getLaunchActivity() {
        return activity;
    }

    private WebView getWebView() {
        return webView;
    }

    private Activity getParentActivity() {
        return activity;
    }

    private Activity getHostActivity() {
        return activity;
    }

    private String getCurrentUrl() {
        return currentUrl;
    }

    private Activity getWindowActivity() {
        return activity;
    }

    private Activity getContextActivity() {
        return activity;
    }
}
