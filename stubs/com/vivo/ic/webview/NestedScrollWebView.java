// Stand-in for the vendor base library's web view inside a scroll view (com.vivo.ic.webview, not served): tells its listener when it scrolls past an edge.
package com.vivo.ic.webview;

import android.content.Context;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView {
    public interface OnOverScrollListener {
        void onOverScrolled(NestedScrollWebView webView, boolean clampedY);
    }

    private OnOverScrollListener mListener;

    public NestedScrollWebView(Context context) {
        super(context);
    }

    public void setOnOverScrollListener(OnOverScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (mListener != null) {
            mListener.onOverScrolled(this, clampedY);
        }
    }
}
