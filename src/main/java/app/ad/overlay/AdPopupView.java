/*
 * Builds a popup ad card: initViews inflates the layout, takes the image container and icon from
 * it, and fills a separate info layout with the config's texts. setImage and addImageViews then
 * stack image views in the container, either from a given bitmap or by loading the URL from
 * getFirstNonEmptyText, each with the j34 frame drawn over it. A failed or empty load only sets a
 * background colour on the container. Whichever bitmap is shown is kept in bitmap2, and close
 * recycles it.
 */
package app.ad.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drasanor.AspectRatioFrameLayout;
import com.bumptech.glide.Glide;
import com.dw.wxpk.vivo.R;

import ads.ui.overlay.NativeAdView;
import ads.ui.overlay.AdViewHolder;
import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.overlay.view.AdCardView;
import bitmap.cache.BitmapLoader;

public class AdPopupView extends AdCardView {

    private RelativeLayout infoLayout;
    private ImageView iconView;
    private ImageView imageView;
    /**
     * Holds either the RGB_565 copy made in setImage or the bitmap delivered by the URL load;
     * close recycles it and sets it to null.
     */
    private Bitmap bitmap2;
    /**
     * Set in initViews from R.id.z9o, so initViews must run before setImage, addImageViews or
     * addContentView, or those calls hit a null container.
     */
    private AspectRatioFrameLayout container;
    private View contentView;

    private static final String tag = AdPopupView.class.getSimpleName();
    private OnClickListener clickListener;

    public AdPopupView(@NonNull Context context, NativeAdView adItem) {
        super(context, adItem);
    }

    /**
     * With a bitmap, the image and overlay are added right away; with null, a URL image view is
     * added now and filled later by the load callback.
     */
    private void addImageViews(AspectRatioFrameLayout container, Bitmap bitmap) {
        if (bitmap != null) {
            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();

            // Create ImageView for the bitmap
            ImageView bitmapImageView = createImageView(getContext(), bitmap);
            bitmapImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Added before the overlay so the j34 frame is drawn on top of the cropped image.
            container.addView(bitmapImageView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));

            // Add frame overlay (j34)
            ImageView frameOverlay = new ImageView(getContext());
            frameOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
            frameOverlay.setImageResource(R.drawable.j34);
            container.addView(frameOverlay, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
        } else {
            // The URL branch is only reached from outside setImage, because setImage always passes
            // a non-null copy.
            String imageUrl = getFirstNonEmptyText();
            if (!TextUtils.isEmpty(imageUrl)) {
                // Create ImageView for the URL image
                ImageView urlImageView = createImageView(getContext(), null);
                FrameLayout.LayoutParams urlParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
                urlParams.gravity = Gravity.CENTER;
                container.addView(urlImageView, urlParams);

                // Add frame overlay (j34)
                ImageView frameOverlay = new ImageView(getContext());
                frameOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
                frameOverlay.setImageResource(R.drawable.j34);
                container.addView(frameOverlay, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ));

                // The result arrives later, so the view and overlay are already in the container
                // and only the bitmap or background colour changes here.
                requestAd(imageUrl, new BitmapLoader.LoadListener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // A null controller makes both callbacks log and return without touching
                        // any view.
                        if (controller == null) {
                            Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 19), StringDecoder.decode(new byte[]{}, 41));
                            return;
                        }
                        if (bitmap == null) {
                            Logger.logTrace(tag, StringDecoder.decode(new byte[]{}, 130));
                            container.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 16)));
                            return;
                        }
                        Logger.logTrace(tag, StringDecoder.decode(new byte[]{}, 57));
                        // Storing the loaded bitmap lets close recycle it along with a setImage
                        // copy.
                        bitmap2 = bitmap;
                        urlImageView.setImageBitmap(bitmap2);
                    }

                    @Override
                    public void onError(String url, String error) {
                        if (controller == null) {
                            Logger.logInfo(StringDecoder.decode(new byte[]{}, 19), StringDecoder.decode(new byte[]{}, 83));
                            return;
                        }
                        Logger.logTrace(tag, StringDecoder.decode(new byte[]{}, 182) + error);
                        container.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 87)));
                    }
                });
            } else {
                // With neither a bitmap nor a URL, only a background colour is set and no image
                // views are added.
                container.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 181)));
            }
        }

        Logger.logTrace(tag, StringDecoder.decode(new byte[]{}, 73));
    }

    /**
     * Requires initViews to have run, since imageView and container are read here; a null bitmap
     * fails at getHeight.
     */
    @Override
    public void setImage(Bitmap bitmap) {
        ImageView fitCenterImageView = new ImageView(getContext());
        fitCenterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fitCenterImageView.setImageBitmap(bitmap);
        fitCenterImageView.setId(R.id.z3y);
        imageView.setImageBitmap(bitmap);
        int height = bitmap.getHeight();
        int widht = bitmap.getWidth();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Small bitmaps keep their own size instead of stretching: 100x200 gives params of 100 by
        // 200, while 300x300 stays MATCH_PARENT, and both stay centred.
        if (widht < 150.0F || height < 150.0F) {
            layoutParams.width = widht;
            layoutParams.height = height;
        }

        // The copy, not the caller's bitmap, goes to the container and is what close recycles; the
        // caller's bitmap is still set on imageView.
        bitmap2 = bitmap.copy(Bitmap.Config.RGB_565, true);
        addImageViews(container, bitmap2);
        // Added last, so this FIT_CENTER view sits above the cropped copy and its frame overlay.
        container.addView(fitCenterImageView, layoutParams);
    }

    /**
     * infoLayout is inflated in initViews but not attached here, so callers must place it
     * themselves.
     */
    public RelativeLayout getInfoLayout() {
        return infoLayout;
    }

    @Override
    public void initViews() {
        // The builder is stored in loader, and the ids set on it name views of contentView.
        contentView = inflate(getContext(), R.layout.fa8, null);
        AdViewHolder.Builder builder = new AdViewHolder.Builder(contentView);
        builder.setBodyId( R.id.z9o);
        this.loader = builder;
        container = this.contentView.findViewById(R.id.z9o);
        iconView = this.contentView.findViewById(R.id.ejk);
        infoLayout = (RelativeLayout) inflate(getContext(), R.layout.kpv, null);
        TextView titleView = infoLayout.findViewById(R.id.tv_tittle);
        imageView = infoLayout.findViewById(R.id.hre);
        loader.setPriceId(R.id.tv_tittle);
        TextView descView = infoLayout.findViewById(R.id.tv_desc);
        loader.setMediaId(R.id.tv_desc);
        TextView ctaView = infoLayout.findViewById(R.id.tv_btn);
        loader.setTitleId(R.id.tv_btn);
        loader.setBodyId(R.id.z9o);
        // The description view shows the call-to-action text and the button shows the label.
        titleView.setText(config.getTitle());
        descView.setText(config.getCallToAction());
        ctaView.setText(config.getLabel());
        // The three text views go into the parent's childViews list.
        childViews.add(titleView);
        childViews.add(descView);
        childViews.add(ctaView);
        // The icon is only set when the config has one; otherwise the layout's default stays.
        if (config.getIcon() != null) {
            iconView.setImageBitmap(config.getIcon());
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(contentView, layoutParams);
    }

    @Override
    public void close() {
        // controller is used without a null check, so close needs a non-null controller.
        Logger.logInfo(tag, StringDecoder.decode(new byte[]{}, 250) + this.controller.getSlotId());
        super.close();
        // The XOR with true is the same as not recycled; nulling the field makes a second close
        // skip this step.
        if (this.bitmap2 != null && (true ^ this.bitmap2.isRecycled())) {
            this.bitmap2.recycle();
            this.bitmap2 = null;
        }
    }

    @Override
    public String getTitle() {
        return StringDecryptor.decrypt2(new byte[]{}, 152);
    }

    @Override
    public void addContentView(View content) {
        // The content view fills the container and is stacked above any views already added there.
        container.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // When a URL exists, Glide loads it into the info layout's imageView, separate from the
        // container.
        if (!TextUtils.isEmpty(getFirstNonEmptyText())) {
            Glide.with(content.getContext()).load(getFirstNonEmptyText()).into(imageView);
        }

    }

    @Override
    public boolean isReady() {
        // Always reports ready, whether or not an image has loaded.
        return true;
    }
}
