package com.browser;

import com.braratra.WebViewActivity;

import app.crypto.StringDecoder;

/** The web screen that LaunchHelper.startWebActivity opens from an activity: shows the url it is given. */
public class BrowserActivity extends WebViewActivity {
    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra(StringDecoder.decode(new byte[0], 183));
    }
}
