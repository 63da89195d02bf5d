package app.ads.vivo;

import android.view.View;

import com.vivo.ad.interstitial.BaseInterstitialDialog;

import java.lang.ref.WeakReference;

/**
 * The app's hold on the ad SDK's interstitial views: the SDK hands it the dialog with its close button and the
 * install button as it builds them; it keeps the latest ones weakly (nothing in the app reads them yet).
 */
public class AdViewHelper {
    private static WeakReference<BaseInterstitialDialog> dialog = new WeakReference<>(null);
    private static WeakReference<View> closeButton = new WeakReference<>(null);
    private static WeakReference<View> installView = new WeakReference<>(null);

    public static void bindBaseInterstitialDialog(View closeBtn, BaseInterstitialDialog interstitialDialog) {
        closeButton = new WeakReference<>(closeBtn);
        dialog = new WeakReference<>(interstitialDialog);
    }

    public static void setBtnInstallView(View view) {
        installView = new WeakReference<>(view);
    }
}
