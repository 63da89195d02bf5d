// Stand-in for the vendor base library's scroll view around a web view (com.vivo.ic.webview, not served): it scrolls itself while its header shows or the page is at its edge, else the page scrolls.
package com.vivo.ic.webview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class WebViewScrollView extends ScrollView {
    private boolean mRecLayoutShow = true;
    private boolean mWebViewOnTop = true;

    public WebViewScrollView(Context context) {
        super(context);
    }

    public void setIsRecLayoutShow(boolean show) {
        mRecLayoutShow = show;
    }

    public void setIsWebViewOnTop(boolean onTop) {
        mWebViewOnTop = onTop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (mRecLayoutShow || mWebViewOnTop) && super.onInterceptTouchEvent(ev);
    }
}
