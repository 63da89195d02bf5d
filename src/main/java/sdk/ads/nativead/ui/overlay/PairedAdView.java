/*
 * Shows two ads from one group side by side along the bottom of the screen, each as a half-width
 * series card: this card takes the group's first ad and the anonymous partner card takes the
 * second. Both cards attach to the same host, and the two close methods are wired so that closing
 * either card closes both.
 */
package sdk.ads.nativead.ui.overlay;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import ad.core.base.AdHost;
import ad.core.base.AdManager;
import ads.ui.overlay.NativeAdView;

/** The two ads of a group (open code 27) as two series cards side by side; closing it closes both. */
public class PairedAdView extends SeriesAdView {
    public SeriesAdView partner;

    /**
     * The group must hold at least two ads, since the partner asks for the one at index 1.
     */
    public PairedAdView(Context context, String groupKey) {
        super(context, viewOf(groupKey, 0));
        partner = new SeriesAdView(context, viewOf(groupKey, 1)) {
            @Override
            public void close() {
                super.close();
                PairedAdView.super.close();
            }
        };
        // With a 1080-pixel-wide display, each card is 540 pixels wide and wrap-content high,
        // pinned to the bottom-left or bottom-right; this needs rootView to be already built by
        // initViews.
        placeHalf(this, Gravity.LEFT);
        placeHalf(partner, Gravity.RIGHT);
    }

    private static NativeAdView viewOf(String groupKey, int index) {
        AdManager manager = AdManager.getManager();
        return (NativeAdView) manager.getAdSource(manager.findAdsByIds(groupKey).get(index));
    }

    private static void placeHalf(SeriesAdView view, int side) {
        int width = view.getResources().getDisplayMetrics().widthPixels / 2;
        view.rootView.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | side));
    }

    @Override
    public void attach(AdHost host) {
        super.attach(host);
        partner.attach(host);
    }

    /**
     * Both close paths end in the partner's close, which closes the partner first and then this
     * card.
     */
    @Override
    public void close() {
        partner.close();
    }
}
