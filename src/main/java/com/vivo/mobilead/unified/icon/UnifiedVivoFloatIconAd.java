package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.List;

/**
 * A float icon ad: loadAd asks the ad server for it, showAd puts it over the activity at x, y.
 */
public class UnifiedVivoFloatIconAd {
    private final Activity activity;
    private final AdParams adParams;
    private final UnifiedVivoFloatIconAdListener listener;
    private ADItemData adItemData;
    private PopupWindow popupWindow;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams adParams, UnifiedVivoFloatIconAdListener listener) {
        this.activity = activity;
        this.adParams = adParams;
        this.listener = listener;
    }

    public void loadAd() {
        adItemData = null;
        RequestTaskUtil.requestAd(adParams.getPositionId(), adParams.getSourceAppend(), 5, 1,
                adParams.getFloorPrice(), adParams.getWxAppId(), new RequestTaskUtil.ADRequestListener() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        listener.onAdFailed(new VivoAdError(errorCode, errorMsg));
                    }

                    @Override
                    public void onGet(List<ADItemData> list) {
                        adItemData = list.get(0);
                        listener.onAdReady();
                    }
                });
    }

    public void showAd(Activity activity, int x, int y) {
        if (adItemData == null || popupWindow != null) {
            return;
        }
        FrameLayout icon = new FrameLayout(activity);
        icon.setOnClickListener(v -> listener.onAdClick());
        popupWindow = new PopupWindow(icon, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(listener::onAdClose);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.START | Gravity.TOP, x, y);
        listener.onAdShow();
    }

    public void destroy() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        adItemData = null;
    }
}
