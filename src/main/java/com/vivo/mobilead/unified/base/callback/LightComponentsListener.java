package com.vivo.mobilead.unified.base.callback;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.model.Analysis;

/**
 * What the reward video's light web component tells its view: its load progress (through the web
 * view's callback), that it finished loading, a click on one of its areas, and that it closed.
 */
public interface LightComponentsListener extends CommonWebView.WebCallBack {
    void onLoadFinish();

    void commonClick(int clickArea, Analysis analysis);

    void onClose();
}
