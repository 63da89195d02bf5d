/*
 * An activity that hosts one WebViewPage per instance. The page is built in onCreate from the
 * string map carried in the intent extra. The activity forwards its resume, pause, destroy,
 * back-key and permission events to the page. Callers should create the launch intent with
 * intent(), which puts the params under EXTRA_PARAMS in the form onCreate expects.
 */
package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.unionsdk.url.WebViewPage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The SDK's own activity: shows the sign-in and pay web page (WebViewPage) that JumpUtils opens. */
public class SdkHostActivity extends Activity {
    public static final String EXTRA_PARAMS = "params";
    private BasePage page;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getIntent().getSerializableExtra(EXTRA_PARAMS);
        // A missing or non-map extra gives an empty map, so the page never receives null params.
        // The cast is unchecked, so the values must really be strings.
        Map<String, String> params = extra instanceof Map ? (Map<String, String>) extra : new HashMap<>();
        page = new WebViewPage(this, params);
        page.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page.onResume();
    }

    @Override
    protected void onPause() {
        // The page pauses before super, and on destroy it is torn down before super. This is the
        // reverse of onResume, where super runs first.
        page.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        page.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only when the page did not consume the back key.
        if (!page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        page.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static Intent intent(android.content.Context context, Map<String, String> params) {
        Intent intent = new Intent(context, SdkHostActivity.class);
        // The map is copied into a HashMap, which is Serializable, so it can travel in the intent.
        // Later changes to the caller's map do not reach the intent. A null map becomes an empty
        // map.
        intent.putExtra(EXTRA_PARAMS, params == null ? new HashMap<String, String>() : new HashMap<>(params));
        return intent;
    }
}
