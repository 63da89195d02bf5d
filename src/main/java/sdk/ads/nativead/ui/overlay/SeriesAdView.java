/*
 * Builds one native ad card inside a full-size frame, with the ad's media in a 16:9 box and the
 * root anchored at the bottom. An 18 dp close button sits at the top right and the source/logo row
 * at the bottom right. The media arrives either as a bitmap through setImage or as a ready view
 * through addContentView, and either path then fills the logo row. The AdViewHolder builder finds
 * the body and call-to-action by the same ids set here, so those ids and the builder calls must
 * change together.
 */
package sdk.ads.nativead.ui.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasanor.AspectRatioFrameLayout;
import com.dw.wxpk.vivo.R;

import ads.ui.overlay.AdViewHolder;
import ads.ui.overlay.NativeAdView;
import app.game.sdk.core.ui.DensityUtil2;
import app.overlay.view.AdCardView;

/** Native ad card of the series open codes (16-18): the ad's image or video, its source/logo row and a close button, at the bottom. */
public class SeriesAdView extends AdCardView {
    /**
     * The three public views are also reached from outside, as PairedAdView does when it resizes
     * rootView into a half-width card.
     */
    public FrameLayout rootView;
    public AspectRatioFrameLayout mediaFrame;
    public LinearLayout logoLayout;

    public SeriesAdView(Context context, NativeAdView adView) {
        super(context, adView);
    }

    @Override
    public void initViews() {
        rootView = new FrameLayout(getContext());
        mediaFrame = new AspectRatioFrameLayout(getContext());
        mediaFrame.setId(R.id.inu);
        // The F makes this float division, giving about 1.78; the integer 16 / 9 would give 1 and
        // a square frame.
        mediaFrame.setAspectRatio(16 / 9F);
        mediaFrame.setMode(1);
        rootView.addView(mediaFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        logoLayout = new LinearLayout(getContext());
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        logoLayout.setId(R.id.t_e);
        rootView.addView(logoLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        int closeSize = DensityUtil2.dpToPx(getContext(), 18);
        ImageView closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.native_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // close() is virtual, so on a PairedAdView this button closes both cards.
                close();
            }
        });
        rootView.addView(closeButton, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.RIGHT));
        addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        AdViewHolder.Builder builder = new AdViewHolder.Builder(rootView);
        // These ids must match the ones set on mediaFrame and logoLayout above, or the builder
        // will not find those views.
        builder.setBodyId(R.id.inu);
        builder.setCallToActionId(R.id.t_e);
        loader = builder;
        childViews.add(rootView);
    }

    @Override
    public boolean isReady() {
        // Makes the card itself fill its parent while rootView stays pinned to the bottom through
        // its own gravity; it reports ready unconditionally.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return true;
    }

    @Override
    public void setImage(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        // FIT_CENTER scales the whole bitmap to fit inside the 16:9 frame, leaving bars rather
        // than cropping.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.z3y);
        mediaFrame.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Each call adds a new image and a new source row on top of anything added before.
        addSourceAndLogo(logoLayout);
    }

    @Override
    public void addContentView(View view) {
        mediaFrame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addSourceAndLogo(logoLayout);
    }

    @Override
    public String getTitle() {
        // The card's title is the ad type reported by its controller.
        return controller.getAdType();
    }
}
