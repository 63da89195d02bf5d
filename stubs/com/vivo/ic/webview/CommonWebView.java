// Stand-in for the vendor base library's web view (com.vivo.ic.webview, not served): a WebView that tells whether it was touched and hands on its load progress.
package com.vivo.ic.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CommonWebView extends WebView {
    /** What the page's owner hears while the page loads. */
    public interface WebCallBack {
        void onProgressChanged(int progress);
    }

    private boolean mClick;

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether the user has touched the page. */
    public boolean isClick() {
        return mClick;
    }

    public void setWebCallBack(final WebCallBack callBack) {
        setWebChromeClient(callBack == null ? null : new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                callBack.onProgressChanged(newProgress);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mClick = true;
        }
        return super.onTouchEvent(event);
    }
}
