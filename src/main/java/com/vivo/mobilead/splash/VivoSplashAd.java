package com.vivo.mobilead.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.net.RequestTaskUtil;

import java.util.List;

/**
 * The legacy splash ad: loadAd asks the ad server for the position's splash and shows it over the
 * activity (onADPresent), or hands on the failure (onNoAD); close dismisses it.
 */
public class VivoSplashAd {
    protected final Activity activity;
    protected final SplashAdListener listener;
    protected final SplashAdParams params;
    private View adView;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        RequestTaskUtil.requestAd(params.getPositionId(), null, 2, 1, -1, null,
                new RequestTaskUtil.ADRequestListener() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        listener.onNoAD(new AdError(errorCode, errorMsg, null, null));
                    }

                    @Override
                    public void onGet(List<ADItemData> list) {
                        FrameLayout view = new FrameLayout(activity);
                        view.setTag(list.get(0));
                        view.setOnClickListener(v -> listener.onADClicked());
                        present(view);
                    }
                });
    }

    protected void present(View view) {
        adView = view;
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        listener.onADPresent();
    }

    public void close() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
            adView = null;
            listener.onADDismissed();
        }
    }
}
