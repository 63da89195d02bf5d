/*
 * Loads native ads per ad id and shows one as a card over the host. loadMsg keeps only the first
 * response of each load in responses. openSplash builds a translucent container holding the title,
 * the description and a close button, binds the response to it, attaches it and records it in
 * shown. The close button runs closeAd, which detaches the container and clears both maps. Each
 * opening after a close therefore needs a new loadMsg.
 */
package ad.agent;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;

import ad.core.base.AdHost;
import ad.core.base.AdItem;
import analytics.report.SdkCore;

/**
 * Native message and splash ads: loads a native ad for each ad and shows it as a card over the
 * host (its title and text; a click on the card is the ad's click, the button closes it).
 */
public class SplashAdController {
    private final SparseArray<NativeResponse> responses = new SparseArray<>();
    private final SparseArray<ViewGroup> shown = new SparseArray<>();

    public void loadMsg(final AdItem slot) {
        // Loads with the application context. Only the response list is kept, not the VivoNativeAd
        // object.
        new VivoNativeAd(SdkCore.getSdk().getApplication(), new NativeAdParams.Builder(slot.getAdId()).build(),
                new NativeAdListener() {
                    @Override
                    public void onADLoaded(List<NativeResponse> list) {
                        // A null or empty list counts as a load failure with an empty code.
                        if (list == null || list.isEmpty()) {
                            slot.onLoadFailed("", "no native ad");
                            return;
                        }
                        // Only the first response is used; a later load for the same id replaces
                        // it.
                        responses.put(slot.getId(), list.get(0));
                        slot.markLoaded();
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        slot.onLoadFailed(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                    }

                    @Override
                    public void onClick(NativeResponse nativeResponse) {
                        slot.onClick();
                    }

                    @Override
                    public void onAdShow(NativeResponse nativeResponse) {
                        slot.onShow();
                    }
                }).loadAd();
    }

    public void openSplash(final AdItem slot, AdHost host) {
        NativeResponse response = responses.get(slot.getId());
        // A null host and a host without an activity are handled the same way as a missing
        // response.
        Activity activity = host == null ? null : host.getActivity();
        if (response == null || activity == null) {
            slot.reportNotReady("", "native ad not loaded", "", "");
            return;
        }
        VivoNativeAdContainer container = new VivoNativeAdContainer(activity);
        // Translucent black backdrop behind the card.
        container.setBackgroundColor(0x99000000);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        // setPadding takes pixels; setTextSize(20) below is in sp.
        card.setPadding(32, 32, 32, 32);
        TextView title = new TextView(activity);
        title.setText(response.getTitle());
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        TextView desc = new TextView(activity);
        desc.setText(response.getDesc());
        desc.setTextColor(Color.DKGRAY);
        Button close = new Button(activity);
        close.setText("Close");
        // The close button is the only way this class closes the card, since closeAd is private.
        close.setOnClickListener(v -> closeAd(slot));
        card.addView(title);
        card.addView(desc);
        card.addView(close);
        // Full-width card of its own height, centred in the container.
        container.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Binds the response to the container and the card before they are attached.
        response.registerView(container, card);
        host.attachView(container, slot.getName());
        // Recorded so closeAd can find and detach the container later.
        shown.put(slot.getId(), container);
        // Counted at most once per opening through AdItem's tracking flag.
        slot.recordImpression();
    }

    private void closeAd(AdItem slot) {
        // Detaches the container only if it is still attached. Clearing both maps makes the next
        // openSplash report not ready until loadMsg runs again.
        ViewGroup view = shown.get(slot.getId());
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        shown.remove(slot.getId());
        responses.remove(slot.getId());
        slot.closeAd();
    }

    public void clearTimeOutAd(AdItem slot) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
