/*
 * A full-screen splash ad card that shows one image or content view, text from the ad config, an
 * info bar with an action button, and a skip label counting down from four seconds. initViews must
 * run first: it creates zoomLayout, skipButton, buttonRow, the countdown timer and the view-holder
 * builder, and every later method relies on these. renderWithTitle starts the countdown, and when
 * it finishes the card closes itself. Media arrives through setImage for a bitmap or
 * addContentView for a view; each places it in zoomLayout and then pins buttonRow to the bottom
 * right for the source and logo. close stops the timer before closing.
 */
package app.ad.overlay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasanor.AspectRatioFrameLayout;
import com.infobar.AdInfoBar;
import com.dw.wxpk.vivo.R;

import ad.core.base.AdHost;
import ad.core.base.AdItem;
import ads.ui.overlay.AdViewHolder;
import ads.ui.overlay.NativeAdView;
import app.config.loader.Logger;
import app.config2.AppConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.overlay.view.AdCardView;
import bitmap.cache.BitmapLoader;

public class SplashAdView2 extends AdCardView {

    /**
     * Created in initViews and started only by renderWithTitle, so it stays null and idle until
     * initViews has run.
     */
    public CountDownTimer countDownTimer;

    /**
     * Holds the ad media; its mode and aspect ratio are set from the layout style and the media's
     * shape.
     */
    public AspectRatioFrameLayout zoomLayout;
    public TextView skipButton;
    public ViewGroup rootView;
    /**
     * Built in code rather than inflated; it is attached to zoomLayout only after media is added.
     */
    public LinearLayout buttonRow;

    public SplashAdView2(Context context, NativeAdView adView) {
        super(context, adView);
    }

    @Override
    public void initViews() {
        // The config offset chooses the layout: 0 inflates one layout, and any other value
        // inflates the alternative. The same value later sets zoomLayout's mode.
        int style = AppConfig.getInstance().getOffset();
        if (style == 0){
            this.rootView = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(R.layout.qax, null);
        }else {
            this.rootView = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(R.layout.ihi, null);
        }
        TextView titleView = this.rootView.findViewById(R.id.title_text);
        skipButton = this.rootView.findViewById(R.id.c31);
        zoomLayout = this.rootView.findViewById(R.id.inu);
        TextView descView = this.rootView.findViewById(R.id.we);
        AdInfoBar infoBar = this.rootView.findViewById(R.id.q_f);
        // The action button and buttonRow get fixed ids because the builder below is given its
        // views by id.
        infoBar.getActionButton().setId(R.id.e8p);
        buttonRow = new LinearLayout(getContext());
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setId(R.id.t_e);
        AdViewHolder.Builder builder = new AdViewHolder.Builder(this.rootView);
        builder.setTitleId(R.id.e8p);
        builder.setPriceId(R.id.title_text);
        builder.setMediaId(R.id.we);
        builder.setBodyId(R.id.inu);
        builder.setCallToActionId(R.id.t_e);
        this.loader = builder;

        if (style == 0){
            zoomLayout.setMode(0);
        }else {
            zoomLayout.setMode(1);
        }
        // Runs for 4000 ms and ticks every 100 ms. For example, 3950 ms left gives i = 3 and the
        // label shows 4, 2500 gives i = 2 and shows 3, and 999 gives i = 0 and shows 1. A tick at
        // exactly 4000 ms gives i = 4, and the i < 4 test skips it, so the label never goes above
        // 4.
        this.countDownTimer = new CountDownTimer(4000L, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                long i = millisUntilFinished / 1000;
                if (SplashAdView2.this.skipButton != null && i < 4) {
                    SplashAdView2.this.skipButton.setVisibility(View.VISIBLE);
                    SplashAdView2.this.skipButton.setText(StringDecryptor.decrypt2(new byte[0], 236) + ((long) (i + 1)) + StringDecryptor.decrypt2(new byte[0], 90));
                }
            }
            @Override
            public void onFinish() {
                // When the timer expires, the card closes the same way as a tap on the skip label.
                SplashAdView2.this.close();
            }
        };

        View backgroundView = this.rootView.findViewById(R.id.a9s);
        backgroundView.setBackgroundColor(Color.WHITE);
        backgroundView.setPadding(0, 0, 0, 0);
        // 修改 LayoutParams
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        backgroundView.setLayoutParams(layoutParams);

        // The background goes into the inherited childViews list before the config check, so it is
        // recorded even when the method stops early. zoomLayout and infoBar are added to the same
        // list later.
        childViews.add(backgroundView);

        // With no config, the method stops here: the inflated layout is not added to this view,
        // and no click handlers are bound.
        if (this.config == null) {
            return;
        }
        if(infoBar != null){
            infoBar.setPrimaryColor(Color.parseColor(StringDecoder.decode(new byte[0], 187)));
            infoBar.setSecondaryColor(Color.parseColor(StringDecryptor.decrypt2(new byte[0], 60)));
        }

        // The call to action falls back to an empty string, and the title and label fall back to
        // fixed decoded defaults. The description shows the call to action if there is one, and
        // the title otherwise.
        String brandText = !TextUtils.isEmpty(this.config.getCallToAction()) ? this.config.getCallToAction() : "";
        String title = !TextUtils.isEmpty(this.config.getTitle()) ? this.config.getTitle() : StringDecryptor.decrypt2(new byte[0], 240);
        String fixedTitle = !TextUtils.isEmpty(this.config.getLabel()) ? this.config.getLabel() : StringDecoder.decode(new byte[0], 111);
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(brandText) || !TextUtils.isEmpty(title)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(TextUtils.isEmpty(brandText) ? title : brandText);
        }
        childViews.add(zoomLayout);
        childViews.add(infoBar);
        infoBar.getActionButton().setText(fixedTitle);
        loadAppInfo();

        // Must run after skipButton has been looked up, because bindActions dereferences it
        // without a null check.
        this.bindActions(infoBar);
        Logger.logTrace(StringDecoder.decode(new byte[0], 65), StringDecryptor.decrypt2(new byte[0], 112));

        // The root layout is added last, after all of its children are configured, and it fills
        // this card.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }

    public final void bindActions(final AdInfoBar infoBar) {
        // Consumes clicks on the background so they do not reach the views below
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Tapping the skip label closes the card early, which also cancels the countdown.
        this.skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // The action button is registered as the ad's click target.
        this.registerClickView(infoBar.getActionButton());
    }

    /**
     * Fills the name, version and icon views from the host app's own package info. If the package
     * lookup throws NameNotFoundException, the stack trace is printed and the views keep their
     * layout defaults.
     */
    public final void loadAppInfo() {
        TextView appName = this.rootView.findViewById(R.id.app_name);
        TextView appVersion = this.rootView.findViewById(R.id.app_version);
        ImageView appIcon = this.rootView.findViewById(R.id.app_icon);
        PackageManager pm = this.getContext().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(this.getContext().getPackageName(), 0);
            int stringId = packageInfo.applicationInfo.labelRes;
            appName.setText(this.getContext().getResources().getString(stringId));
            appVersion.setText(packageInfo.versionName);
            appIcon.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));
        }catch (PackageManager.NameNotFoundException e){e.printStackTrace();}

    }

    /**
     * Always reports ready, and first sets this card to fill its parent with centered gravity.
     */
    @Override
    public boolean isReady() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        return true;
    }

    @Override
    public void setImage(Bitmap bm) {
        int width;
        int height;
        // A null bitmap is a load failure. It is reported through the controller when the
        // controller's index is not -1, and otherwise as a LOAD_FAILED event for the ad id.
        // contentReady is then cleared and nothing is added.
        if (bm == null) {
            Logger.logTrace(StringDecryptor.decrypt2(new byte[0], 81), StringDecoder.decode(new byte[0], 208));
            if (this.controller.getIndex() != -1) {
                this.controller.notifyError(StringDecoder.decode(new byte[0], 23), "");
            } else {
                AdItem.report(this.controller.getValue(StringDecoder.decode(new byte[0], 189)), AdItem.AdEventType.LOAD_FAILED, this.controller.getAdId());
            }
            this.contentReady = false;
            return;
        }
        ImageView imageView = new ImageView(this.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bm);
        imageView.setId(R.id.z3y);
        width = bm.getWidth();
        height = bm.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // A small image keeps its pixel size instead of filling the frame. For example, a 120x300
        // bitmap is below 150 on one side, so it is laid out at exactly 120x300.
        if (width < 150.0f || height < 150.0f) {
            params.width = width;
            params.height = height;
        }
        // Only landscape bitmaps change the frame's ratio; a 1920x1080 bitmap sets 1920/1080 ≈
        // 1.7777778. Square and portrait bitmaps keep the frame's existing ratio.
        if (width > height) {
            float ratios = 1.0f * (float) width / (float) height;
            this.zoomLayout.setAspectRatio(ratios);
        }
        this.zoomLayout.addView(imageView, params);


        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // buttonRow can have only one parent, so within one instance only one of setImage or
        // addContentView can attach it.
        this.zoomLayout.addView(buttonRow, params2);
        super.addSourceAndLogo(this.buttonRow);

    }


    /**
     * Stacks an image under a full-size overlay drawable inside the container. A given bitmap is
     * shown directly. With no bitmap, the image is loaded from the first non-empty text, and
     * nothing is added if that text is empty.
     */
    public final void fillImage(AspectRatioFrameLayout container, Bitmap imageBitmap) {
        if (imageBitmap != null) {
            ImageView imageView = this.createImageView(this.getContext(), imageBitmap);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(imageView, imageParams);
            imageView = new ImageView(this.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.j34);
            FrameLayout.LayoutParams infoLegalParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(imageView, infoLegalParams);
        } else {
            String imageUrl = this.getFirstNonEmptyText();
            if (!TextUtils.isEmpty(imageUrl)) {
                final ImageView imageView0 = this.createImageView(this.getContext(), null);
                FrameLayout.LayoutParams zoomParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The placeholder is added before the overlay, and the loaded bitmap is later set
                // on this same view. The overlay therefore stays on top whenever the download
                // finishes.
                container.addView(imageView0, zoomParams);

                ImageView overlayView0 = new ImageView(this.getContext());
                overlayView0.setScaleType(ImageView.ScaleType.FIT_XY);
                overlayView0.setImageResource(R.drawable.j34);
                FrameLayout.LayoutParams infoLegalParams0 = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(overlayView0, infoLegalParams0);

                this.requestAd(imageUrl, new BitmapLoader.LoadListener() {

                    @Override
                    public void onError(String url, String error) {
                        Logger.logTrace(StringDecryptor.decrypt2(new byte[0], 127), StringDecryptor.decrypt2(new byte[0], 199) + error);
                    }

                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // If the controller is gone by the time the download completes, the bitmap
                        // is dropped.
                        if (controller == null) {
                            Logger.logInfo(StringDecryptor.decrypt2(new byte[0], 65), StringDecoder.decode(new byte[0], 39));
                            return;
                        }
                        if (bitmap == null) {
                            Logger.logTrace(StringDecryptor.decrypt2(new byte[0], 241), StringDecryptor.decrypt2(new byte[0], 9));
                            return;
                        }
                        Logger.logTrace(StringDecoder.decode(new byte[0], 164), StringDecoder.decode(new byte[0], 189));
                        imageView0.setImageBitmap(bitmap);
                    }
                });
            }

        }
        Logger.logTrace(StringDecryptor.decrypt2(new byte[0], 158), StringDecryptor.decrypt2(new byte[0], 73));
    }


    @Override
    public void renderWithTitle(AdHost ad, String title) {
        // The countdown starts only after the parent class has rendered the ad.
        super.renderWithTitle(ad, title);
        if (this.countDownTimer != null) {
            this.countDownTimer.start();
        }
    }

    @Override
    public String getTitle() {
        return StringDecoder.decode(new byte[0], 191);
    }

    @Override
    public void close() {
        // Cancelling first stops further ticks from updating the label and keeps onFinish from
        // calling close a second time.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        super.close();
    }

    @Override
    public void addContentView(View contentView) {
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoParams.gravity = Gravity.CENTER;
        // Video-style content uses a fixed 4:3 frame (1.3333334).
        this.zoomLayout.setAspectRatio(1.3333334F);
        Logger.logTrace(StringDecoder.decode(new byte[0], 188), StringDecryptor.decrypt2(new byte[0], 104) + 1.3333334F);
        // A URL-loaded fallback image is placed first, so the content view added next sits above
        // it.
        this.fillImage(this.zoomLayout, null);
        this.zoomLayout.addView(contentView, videoParams);

        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        this.zoomLayout.addView(buttonRow, buttonParams);
        super.addSourceAndLogo(this.buttonRow);
    }
}
