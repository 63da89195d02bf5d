package com.dw.wxpk.vivo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.torletor.agent.SocialManager;

/** WeChat answers a request by starting this activity (the name WeChat looks for): its intent goes to the social agents, then it closes. */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialManager.getInstance().activityOnNewIntent(this, getIntent());
        finish();
    }
}
