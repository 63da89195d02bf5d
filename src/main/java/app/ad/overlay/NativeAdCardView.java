/*
 * Builds a native ad card and picks its layout from the controller's layout type. Types 9, 10 and
 * 11 get a code-built FrameLayout that holds the ad's own container view and a close icon. Every
 * other type inflates a layout with title, description, action label, media frame and info row.
 * initViews must run first to build the views, the AdViewHolder builder and the listeners; attach
 * then takes one of three paths. Media reaches the card through setImage or addContentView, which
 * both layer a background, an overlay drawable and the content into the aspect-ratio media frame,
 * and the held background bitmap is recycled on close.
 */
package app.ad.overlay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasanor.AspectRatioFrameLayout;
import com.dw.wxpk.vivo.R;

import ad.core.base.AdHost;
import ad.core.base.AdItem;
import ads.ui.overlay.NativeAdView;
import ads.ui.overlay.AdViewHolder;
import app.overlay.view.AdCardView;
import bitmap.cache.BitmapLoader;
import app.game.sdk.core.ui.DensityUtil2;
import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeAdCardView extends AdCardView {
    public AspectRatioFrameLayout mediaFrame;
    public ViewGroup rootView;
    /**
     * Holds either the RGB_565 copy made in setImage or a bitmap delivered by the download in
     * setupMediaBackground; close recycles it and sets it back to null.
     */
    public android.graphics.Bitmap backgroundBitmap;
    public TextView titleText;
    public TextView descriptionText;
    public ImageView closeButton;
    public LinearLayout infoLayout;
    /**
     * Set by initViews from the controller before any layout is built, because initMainLayout and
     * isReady both branch on it.
     */
    public int layoutType;
    /**
     * Pixel height computed by isReady from its dp table and applied as this view's own layout
     * height.
     */
    public int contentHeight;
    public TextView actionText;

    public NativeAdCardView(Context context, NativeAdView data) {
        super(context, data);
        StringDecryptor.decrypt(new byte[]{}, 38);
    }

    /**
     * Static accessors let the anonymous download listener in setupMediaBackground read and write
     * this card's state; setBackgroundBitmap returns the bitmap it stored.
     */
    public static Bitmap getBackgroundBitmap(NativeAdCardView view) {
        return view.backgroundBitmap;
    }

    public static AdItem accessController(NativeAdCardView view) {
        return view.controller;
    }

    public static AdItem controllerOf(NativeAdCardView view) {
        return view.controller;
    }

    public static Bitmap setBackgroundBitmap(NativeAdCardView view, Bitmap bitmap) {
        view.backgroundBitmap = bitmap;
        return bitmap;
    }

    /**
     * Inflates the text-and-media layout, fills it from config and registers ids with the
     * AdViewHolder builder: the media frame as body, the info row as call to action and the chosen
     * action label as title. attach later builds and binds the builder.
     */
    public final void initMainLayout() {
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.b4s, null);
        addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleText = findViewById(R.id.fmw);
        descriptionText = findViewById(R.id.ens);
        closeButton = findViewById(R.id.wi0);
        infoLayout = findViewById(R.id.t_e);
        mediaFrame = findViewById(R.id.inu);
        View actionFrame = findViewById(R.id.otu);
        AdViewHolder.Builder loader = new AdViewHolder.Builder(rootView);
        loader.setBodyId(R.id.inu);
        loader.setCallToActionId(R.id.t_e);
        this.loader = loader;

        // The default action text is replaced by the config label only when that label is
        // non-empty.
        String actionButtonText = StringDecoder.decode(new byte[]{}, 74);
        if (!TextUtils.isEmpty(config.getLabel())) {
            actionButtonText = config.getLabel();
        }
        if (!TextUtils.isEmpty(config.getAdvertiser())) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(config.getAdvertiser());
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(config.getCallToAction())) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(config.getCallToAction());
        } else {
            descriptionText.setVisibility(View.GONE);
        }
        // If the advertiser is empty, the branch above has just hidden the title, and this block
        // shows it again with fixed fallback text, so the title ends up visible in every case.
        if (TextUtils.isEmpty(config.getAdvertiser())) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(StringDecryptor.decrypt(new byte[]{}, 221));
        }
        {
            ViewGroup.LayoutParams l = actionFrame.getLayoutParams();
            // Type 4 uses the mm label and stretches the action frame to full width; every other
            // type uses e8p and wraps it. The chosen label becomes actionText, which later gets
            // the pulse animation and initTextView.
            if (layoutType == 4) {
                actionText = findViewById(R.id.mm);
                loader.setTitleId(R.id.mm);

                l.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                actionText = findViewById(R.id.e8p);
                loader.setTitleId(R.id.e8p);
                l.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(actionButtonText);
            actionFrame.setLayoutParams(l);
        }
        {
            // Only when the ad type equals one fixed string is a right-alignment rule added to the
            // close button's RelativeLayout params; otherwise the inflated position stays.
            String adType = controller.getAdType();
            if (!TextUtils.isEmpty(adType)) {
                if (StringDecoder.decode(new byte[]{}, 161).equals(adType)) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, closeButton.getId());
                }
            }
        }
    }

    @Override
    public void renderWithTitle(AdHost context, String iconUrl) {
        super.renderWithTitle(context, iconUrl);
        if (actionText == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(actionText, StringDecoder.decode(new byte[]{}, 188), 1f, 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(actionText, StringDecoder.decode(new byte[]{}, 122), 1f, 0.8f, 1f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);

        animatorSet.setDuration(1000);
        animatorSet.play(scaleX).with(scaleY);
        this.animator = animatorSet;
        animatorSet.start();
    }

    @Override
    public boolean isReady() {
        int height = 100;
        boolean ok = false;

        switch (layoutType) {
            case 1:
                descriptionText.setLines(2);
                ok = true;
                height = 80;
                break;
            case 2:
                descriptionText.setLines(2);
                ok = true;
                break;
            case 3:
                descriptionText.setLines(3);
                ok = true;
                height = 120;
                break;
            case 4:
                descriptionText.setLines(3);
                ok = true;
                height = 150;
                break;
            case 9:
                height = 50;
                break;
            case 10:
                height = 80;
                break;
            case 11:
                height = 100;
                break;
            default:
                titleText.setLines(1);
                descriptionText.setLines(1);
                ok = true;
                height = 50;
                break;
        }
        // The dp value becomes pixels and is set as a full-width FrameLayout height on this card,
        // so calling isReady resizes the card as a side effect.
        contentHeight = DensityUtil2.dpToPx(getContext(), height);
        LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, contentHeight);
        this.setLayoutParams(layoutParams);
        return ok;
    }

    @Override
    public void setImage(android.graphics.Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.z3y);

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        float imageAspectRatio = (float) imageWidth / imageHeight;
        mediaFrame.setAspectRatio(imageAspectRatio);

        FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageViewParams.gravity = Gravity.CENTER;

        // The mutable RGB_565 copy is owned by this card and recycled on close. If copy returns
        // null, setupMediaBackground falls back to its URL path.
        backgroundBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        setupMediaBackground(mediaFrame, backgroundBitmap);

        // Added after the background layers, so the foreground image draws above them.
        mediaFrame.addView(imageView, imageViewParams);
        int childCount = mediaFrame.getChildCount();
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 32), StringDecoder.decode(new byte[]{}, 24) + childCount);

        addSourceAndLogo(infoLayout);
    }

    /**
     * Builds the layout for types 9 to 11 in code. mediaFrame, titleText, descriptionText,
     * infoLayout and actionText stay unset here, so the later methods check for null or run only
     * for text layouts.
     */
    public final void initImageLayout() {
        rootView = new FrameLayout(getContext());
        addView(rootView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        AdViewHolder.Builder loader = new AdViewHolder.Builder(rootView);
        loader.setBodyId(R.id.inu);
        this.loader = loader;
        int closeIconSize = DensityUtil2.dpToPx(getContext(), 18);
        {
            // A View can have only one parent, so the ad's container is detached first; addView
            // would otherwise throw IllegalStateException. A failure while detaching is printed
            // and the layout goes on.
            View mediaContainer = config.getAdContainer();
            if (mediaContainer != null) {
                try {
                    if (mediaContainer.getParent() != null) {
                        ((ViewGroup) mediaContainer.getParent()).removeView(mediaContainer);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                FrameLayout mediaLayout = new FrameLayout(getContext());
                mediaLayout.setId(R.id.inu);
                // The media frame is a 2 dp square offset from the top-left corner by half the
                // close icon's pixel size, for example 9 dp for the 18 dp icon.
                int sourceSize = DensityUtil2.dpToPx(getContext(), 2);
                FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(sourceSize, sourceSize);
                mediaParams.gravity = Gravity.LEFT | Gravity.TOP;
                mediaParams.leftMargin = mediaParams.topMargin = closeIconSize / 2;
                mediaLayout.addView(mediaContainer);
                rootView.addView(mediaLayout, mediaParams);
            }
        }
        {
            // The close icon is added last, so it draws above the media frame at the top-left
            // corner.
            closeButton = new ImageView(getContext());
            closeButton.setImageResource(R.drawable.native_close);
            FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(closeIconSize, closeIconSize);
            imageViewParams.gravity = Gravity.LEFT | Gravity.TOP;
            rootView.addView(closeButton, imageViewParams);
        }
    }

    @Override
    public void initViews() {
        layoutType = controller.getLayoutType();
        switch (layoutType) {
            case 9:
                initImageLayout();
                break;
            case 10:
                initImageLayout();
                break;
            case 11:
                initImageLayout();
                break;
            default:
                initMainLayout();
                break;

        }
        this.childViews.add(this);
        bindListeners();
    }

    @Override
    public void close() {
        super.close();
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    @Override
    public String getTitle() {
        return StringDecryptor.decrypt(new byte[]{}, 252);
    }

    /**
     * Takes one of three paths. A given bitmap gets a center-cropped image plus a stretched j34
     * overlay. With no bitmap but a non-empty text from getFirstNonEmptyText, an empty image and
     * the overlay are added now and filled when the download succeeds. With neither, the frame
     * only gets a solid background color.
     */
    public final void setupMediaBackground(final AspectRatioFrameLayout mediaFrame, Bitmap bitmap) {
        if (bitmap != null) {
            Logger.logDebug(StringDecryptor.decrypt(new byte[]{}, 188), StringDecryptor.decrypt(new byte[]{}, 249));

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            ImageView imageView = createImageView(getContext(), bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mediaFrame.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The overlay is added after the image, so it draws on top of it.
            ImageView imageView2 = new ImageView(getContext());
            imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView2.setImageResource(R.drawable.j34);
            mediaFrame.addView(imageView2, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            String url;
            url = getFirstNonEmptyText();
            if (!TextUtils.isEmpty(url)) {
                Logger.logDebug(StringDecryptor.decrypt(new byte[]{}, 164), StringDecryptor.decrypt(new byte[]{}, 196));

                final ImageView imageView = createImageView(getContext(), null);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                mediaFrame.addView(imageView, layoutParams);
                ImageView imageView2 = new ImageView(getContext());
                imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView2.setImageResource(R.drawable.j34);
                mediaFrame.addView(imageView2, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // Both callbacks return without touching views when the controller is null. A
                // failure or a null bitmap sets a solid color instead. A delivered bitmap is
                // stored in the field, so close recycles it, and is shown in the captured
                // placeholder image.
                requestAd(url, new BitmapLoader.LoadListener() {
                    @Override
                    public void onError(String url, String error) {
                        if (NativeAdCardView.this.controller == null) {
                            Logger.logInfo(StringDecoder.decode(new byte[]{}, 192), StringDecryptor.decrypt(new byte[]{}, 136));
                            return;
                        }
                        Logger.logTrace(StringDecoder.decode(new byte[]{}, 32),
                                StringDecoder.decode(new byte[]{}, 124) + error);
                        mediaFrame.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 109)));
                    }

                    @Override
                    public void onSuccess(String str, Bitmap bitmap) {
                        if (controllerOf(NativeAdCardView.this) != null) {
                            if (bitmap == null) {
                                Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 57), StringDecoder.decode(new byte[]{}, 76));
                                mediaFrame.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 234)));
                                return;
                            }
                            Logger.logTrace(StringDecoder.decode(new byte[]{}, 118), StringDecryptor.decrypt(new byte[]{}, 193));
                            setBackgroundBitmap(NativeAdCardView.this, bitmap);
                            imageView.setImageBitmap(getBackgroundBitmap(NativeAdCardView.this));
                            return;
                        }
                        Logger.logInfo(StringDecoder.decode(new byte[]{}, 68), StringDecoder.decode(new byte[]{}, 24));
                    }
                });
            } else {
                Logger.logDebug(StringDecryptor.decrypt(new byte[]{}, 205), StringDecryptor.decrypt(new byte[]{}, 208));
                mediaFrame.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 116)));
            }
        }
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 200), StringDecryptor.decrypt(new byte[]{}, 210));
    }

    /**
     * The close button ends the card through close(). The empty click listener makes the card
     * clickable, so it consumes taps rather than passing them to views behind it.
     */
    public final void bindListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NativeAdCardView.this.close();
                }
            });
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (actionText != null) {
            initTextView(actionText);
        }
    }

    @Override
    public void addContentView(View view) {
        mediaFrame.setAspectRatio(1.6f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DensityUtil2.dpToPx(getContext(), 4);
        layoutParams.gravity = Gravity.CENTER;
        setupMediaBackground(mediaFrame, config.getImage());
        mediaFrame.addView(view, layoutParams);
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 210), StringDecoder.decode(new byte[]{}, 174));
        addSourceAndLogo(infoLayout);

    }

    @Override
    public void attach(final AdHost context) {
        if (getParent() != null) {
            Logger.logInfo(StringDecoder.decode(new byte[]{}, 124), StringDecoder.decode(new byte[]{}, 27) + this);
            controller.trackEvent(StringDecryptor.decrypt(new byte[]{}, 52), StringDecryptor.decrypt(new byte[]{}, 255), "", "");
        } else if (isReady()) {
            loadContent(context);
        } else {
            contentReady = true;
            if (this.loader != null) {
                bindLoader(this.loader.build());
            }
            renderWithTitle(context, getTitle());
        }
    }
}
