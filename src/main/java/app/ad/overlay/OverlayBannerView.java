/*
 * Builds and sizes an ad card that shows an image or content view inside an aspect-ratio frame,
 * with close, skip and dismiss controls. initViews picks, from the controller's ad type, either a
 * plain white frame or an inflated layout, stores the child views it finds in fields, wires their
 * listeners and adds the root centered. isReady then reads placement values from the controller
 * and chooses layout params by platform, ad type and lowercased style. It writes the final
 * geometry back into the controller and returns false when placement fails. setImage and
 * addContentView both add into aspectFrame, so initViews has to run first.
 */
package app.ad.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dw.wxpk.vivo.R;
import com.drasanor.AspectRatioFrameLayout;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import ad.core.base.AdManager;
import app.config.ViewLayoutHelper;
import ads.ui.overlay.AdViewHolder;
import ads.ui.overlay.NativeAdView;
import app.overlay.view.AdCardView;
import app.config2.AppConfig;
import analytics.report.SdkCore;
import app.config.loader.DeviceUtils;
import app.config.loader.ImageSize;
import app.config.loader.Logger;
import app.injection.ServiceRegistry;
import app.sdk.base.common.view.AdViewUtil;
import app.game.sdk.core.ui.DensityUtil2;

public class OverlayBannerView extends AdCardView {
    /**
     * The view fields below stay null when initViews takes the plain-frame branch, which is why
     * setupListeners checks each one for null.
     */
    public ImageView closeButton;

    public RelativeLayout contentLayout;
    public ViewGroup rootView;
    public String logTag = StringDecoder.decode(new byte[]{}, 209);
    public ImageView skipButton;
    public String adType;
    public ImageView touchView;
    public ImageView countView;
    public ImageView dismissButton;
    public AspectRatioFrameLayout aspectFrame;

    public OverlayBannerView(@NonNull Context context, NativeAdView controller) {
        super(context, controller);
    }

    /**
     * Makes dismissButton a square of destroyTime dp, converted to pixels. At 10 or below it first
     * swaps in params copied from the current ones with 22 px top and left margins. For example,
     * 15 gives a dp2px(15) square with the margins left as they were.
     */
    public final void resizeLayout(float destroyTime) {
        if (destroyTime <= 10.0f) {
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dismissButton.getLayoutParams());
            layoutParams.setMargins(22, 22, 0, 0);
            dismissButton.setLayoutParams(layoutParams);
        }
        dismissButton.getLayoutParams().width = DensityUtil2.dp2px(
                SdkCore.getSdk().getApplication(), destroyTime);
        dismissButton.getLayoutParams().height = DensityUtil2.dp2px(
                SdkCore.getSdk().getApplication(), destroyTime);
        dismissButton.requestLayout();
    }

    /**
     * The four parseInt calls run before the try, so a missing or non-numeric parameter throws out
     * of this method instead of returning false. Inside the try, false comes either from the
     * off-screen y check or from any caught exception.
     */
    @Override
    public boolean isReady() {
        final ImageSize size = DeviceUtils.getScreenSize(AdManager.getManager().getApplication());
        int width = Integer.parseInt(controller.getParam(StringDecryptor.decrypt2(new byte[]{}, 6)));
        int height = Integer.parseInt(controller.getParam(StringDecryptor.decrypt2(new byte[]{}, 171)));
        int x = Integer.parseInt(controller.getParam(StringDecryptor.decrypt2(new byte[]{}, 34)));
        int y = Integer.parseInt(controller.getParam(StringDecryptor.decrypt2(new byte[]{}, 29)));
        FrameLayout.LayoutParams params;
        // The default is full width and wrapped height. Only the two named platforms get wrapped
        // width too.
        if (!controller.getPlatform().equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 57))
                && !controller.getPlatform().equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 125))) {
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        Logger.debug(logTag, StringDecoder.decode(new byte[]{}, 88) + controller.getAdId());
        try {
            // A missing style becomes an empty string, so the TextUtils.equals checks below never
            // see null.
            final String adOrientation = !TextUtils.isEmpty(controller.getStyle()) ? controller.getStyle().toLowerCase() : "";
            if (adType.equals(StringDecoder.decode(new byte[]{}, 243))) {
                int uiColor = DensityUtil2.dp2px(getContext(), 10.0f);
                Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 113), StringDecryptor.decrypt2(new byte[]{}, 47) + controller.getPlatform());
                // Two platforms get a wrapped, centered card. Every other platform fills the
                // height and gets a parsed background color.
                if (controller.getPlatform().equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 53))
                        || controller.getPlatform().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 214))) {
                    params.height = LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER;
                } else {
                    this.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 215)));
                    params.height = LayoutParams.MATCH_PARENT;
                }
                // This style makes the content a square with the screen's width as its side.
                if (TextUtils.equals(adOrientation, StringDecoder.decode(new byte[]{}, 75))) {
                    final ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    layoutParams.width = size.getWidth();
                    layoutParams.height = size.getWidth();
                    contentLayout.setLayoutParams(layoutParams);
                }
                String adSize = controller.getAdSize();
                final int orientation = SdkCore.getSdk().getActivity().getResources().getConfiguration().orientation;
                // This applies only in landscape. Width becomes 3/4 of the screen width and height
                // 3/4 of that. A 1920 px width gives 1440 by 1080.
                if (TextUtils.equals(adOrientation, StringDecryptor.decrypt2(new byte[]{}, 108)) && adSize.contains(StringDecryptor.decrypt2(new byte[]{}, 149))
                        && (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                    final ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    layoutParams.width = size.getWidth() * 3 / 4;
                    layoutParams.height = size.getWidth() * 3 / 4 * 3 / 4;
                    contentLayout.setLayoutParams(layoutParams);
                }
                // Bordered styles get 10 dp padding. When the close style is 0 the skip button is
                // shown; otherwise the vll container and the close button are shown.
                if (TextUtils.equals(adOrientation, StringDecoder.decode(new byte[]{}, 175))
                        || TextUtils.equals(adOrientation, StringDecryptor.decrypt2(new byte[]{}, 153))
                        || TextUtils.equals(adOrientation, StringDecoder.decode(new byte[]{}, 205))) {
                    contentLayout.setPadding(uiColor, uiColor, uiColor, uiColor);
                    contentLayout.setBackgroundResource(R.drawable.scs);
                    if (AppConfig.getInstance().getCloseStyle() == 0) {
                        skipButton.setVisibility(VISIBLE);
                    } else {
                        rootView.findViewById(R.id.vll).setVisibility(VISIBLE);
                        closeButton.setVisibility(VISIBLE);
                    }
                }
                // destroyTime is clamped to 10..20 before resizing, so 25 becomes 20 and 5 becomes
                // 10. A value of 0 or less leaves the three controls hidden.
                if (TextUtils.equals(adOrientation, StringDecoder.decode(new byte[]{}, 95))) {
                    int destroyTime = controller.getIntParam(StringDecryptor.decrypt2(new byte[]{}, 61));
                    Logger.info(logTag, StringDecoder.decode(new byte[]{}, 243) + destroyTime);
                    if (destroyTime > 0) {
                        touchView.setVisibility(VISIBLE);
                        countView.setVisibility(VISIBLE);
                        dismissButton.setVisibility(VISIBLE);
                        if (destroyTime >= 20) {
                            destroyTime = 20;
                        } else if (destroyTime < 10) {
                            destroyTime = 10;
                        }
                        resizeLayout(destroyTime);
                    }
                }
            } else if (adType.equals(StringDecryptor.decrypt2(new byte[]{}, 158))) {
                params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
            } else {
                // adType is overwritten here, which changes what the check in onClick compares
                // against.
                adType = StringDecryptor.decrypt2(new byte[]{}, 23);
                // When the bottom edge would pass the screen, only width shrinks to the remaining
                // height and x re-centers it. With a 1080x1920 screen, y=1500 and height=600, this
                // gives width=420 and x=330.
                if (y + height > size.getHeight()) {
                    width = size.getHeight() - y;
                    x = (size.getWidth() - width) / 2;
                } else if (y > size.getHeight()) {
                    controller.reportEvent(StringDecryptor.decrypt2(new byte[]{}, 193), StringDecoder.decode(new byte[]{}, 191), "", "");
                    return false;
                }
                // For this style, a width under 240 dp is replaced by a 240 dp square.
                if (TextUtils.equals(adOrientation, StringDecryptor.decrypt2(new byte[]{}, 223))
                        && width < DensityUtil2.dp2px(SdkCore.getSdk().getContext(), 240.0f)) {
                    height = DensityUtil2.dp2px(SdkCore.getSdk().getContext(), 240.0f);
                    width = height;
                }

                // If sensorReader exists and refuses this platform and type, the card becomes a
                // square a third of the screen width wide, at the top and centered. A 1080 px
                // width gives a 360 px square at x=360.
                if (controller.getPlatform().contains(StringDecoder.decode(new byte[]{}, 24))) {
                    if (ServiceRegistry.sensorReader != null
                            && !ServiceRegistry.sensorReader.isAllowed(
                            controller.getPlatform(), controller.getAdType(), true, true, false)) {
                        Logger.info(logTag, StringDecryptor.decrypt2(new byte[]{}, 29));
                        height = size.getWidth() / 3;
                        y = 0;
                        x = size.getWidth() / 2 - height / 2;
                        width = height;
                    }
                }

                // The position is given as top and left margins, so no gravity is set on this
                // path.
                params.width = width;
                params.height = height;
                params.topMargin = y;
                params.leftMargin = x;

                // The cast holds because initViews adds rootView with FrameLayout.LayoutParams.
                // Both this view and rootView take a height of 0.9 times the width.
                if (TextUtils.equals(adOrientation, StringDecoder.decode(new byte[]{}, 65))) {
                    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                    layoutParams.height = params.height = (int) (width * 0.9);
                    rootView.setLayoutParams(layoutParams);
                }

                // These are written back only after every adjustment, so later reads of these
                // controller params see the final geometry.
                controller.putParam(StringDecryptor.decrypt2(new byte[]{}, 224), "" + width);
                controller.putParam(StringDecoder.decode(new byte[]{}, 128), "" + height);
                controller.putParam(StringDecryptor.decrypt2(new byte[]{}, 36), "" + x);
                controller.putParam(StringDecryptor.decrypt2(new byte[]{}, 131), "" + y);

                // These two styles get a 5 dp padded border, and the skip button is shown.
                if (TextUtils.equals(adOrientation, StringDecryptor.decrypt2(new byte[]{}, 236))
                        || TextUtils.equals(adOrientation, StringDecryptor.decrypt2(new byte[]{}, 232))) {
                    int padding = DensityUtil2.dp2px(getContext(), 5.0f);
                    contentLayout.setPadding(padding, padding, padding, padding);
                    contentLayout.setBackgroundResource(R.drawable.scs);
                    skipButton.setVisibility(VISIBLE);
                }
                // In portrait the frame goes full width with a 1.0 ratio and mode 0. In landscape
                // only the width changes.
                final ViewGroup.LayoutParams layoutParams = aspectFrame.getLayoutParams();
                if (!AdViewUtil.isLandscape(SdkCore.getSdk().getActivity())) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    aspectFrame.setAspectRatio(1.0f);
                    aspectFrame.setMode(0);
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                aspectFrame.setLayoutParams(layoutParams);
            }
            // Every branch that does not return early reaches this line with its chosen params.
            this.setLayoutParams(params);
        } catch (Exception e) {
            // Any exception, such as a null field used by a style branch, reports an event, logs
            // the ad id and makes the view not ready.
            controller.reportEvent(StringDecoder.decode(new byte[]{}, 2), StringDecryptor.decrypt2(new byte[]{}, 157), "", "");
            Logger.error(logTag, StringDecryptor.decrypt2(new byte[]{}, 78) + controller.getAdId() + StringDecoder.decode(new byte[]{}, 229), e);
            return false;
        }
        return true;
    }

    /**
     * Each call adds a new ImageView, so repeated calls stack images inside aspectFrame.
     */
    @Override
    public void setImage(Bitmap bitmap) {
        final ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        aspectFrame.addView(imageView, params);
    }

    /**
     * adType is cached here for isReady and onClick. One ad type builds the frame in code; the
     * rest inflate a layout and look up every control by id.
     */
    @Override
    public void initViews() {
        FrameLayout.LayoutParams params;
        adType = controller.getAdType();
        if (TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, 119))) {
            rootView = new FrameLayout(getContext());
            rootView.setBackgroundColor(Color.WHITE);
            aspectFrame = new AspectRatioFrameLayout(getContext());
            rootView.addView(aspectFrame);
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.n1f, null);
            contentLayout = rootView.findViewById(R.id.a9s);
            aspectFrame = rootView.findViewById(R.id.inu);
            closeButton = rootView.findViewById(R.id.c31);
            skipButton = rootView.findViewById(R.id.gt_);
            touchView = rootView.findViewById(R.id.bw6);
            countView = rootView.findViewById(R.id.e9w);
            dismissButton = rootView.findViewById(R.id.opp);
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        // The body id matches aspectFrame's id in the inflated layout. The builder is kept in the
        // inherited loader field.
        final AdViewHolder.Builder builder = new AdViewHolder.Builder(rootView);
        builder.setBodyId(R.id.inu);
        loader = builder;
        // Listeners are wired only after the lookups, because setupListeners skips fields that are
        // still null.
        setupListeners();
        childViews.add(contentLayout);
        childViews.add(aspectFrame);
        // The gravity is set after either branch creates params, so rootView is always centered.
        params.gravity = Gravity.CENTER;
        addView(rootView, params);
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public String getTitle() {
        return controller.getAdType();
    }

    /**
     * After the inherited click handling, one style and type pair grows dismissButton to 20 dp.
     * Because 20 is above 10, its margins are left as they were.
     */
    @Override
    public void onClick() {
        super.onClick();
        final String adOrientation = !TextUtils.isEmpty(controller.getStyle()) ? controller.getStyle().toLowerCase() : "";
        if (TextUtils.equals(adOrientation, StringDecoder.decode(new byte[]{}, 135)) && StringDecoder.decode(new byte[]{}, 148).equals(adType)) {
            Logger.info(logTag, StringDecryptor.decrypt2(new byte[]{}, 189));
            resizeLayout(20.0f);
        }
    }

    /**
     * Content is centered at its wrapped size, and its width is then handed to ViewLayoutHelper.
     */
    @Override
    public void addContentView(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        aspectFrame.addView(view, params);
        ViewLayoutHelper.trackViewWidth(view);
    }

    /**
     * Close, skip and dismiss all call close; dismiss logs first. touchView returns true, so it
     * consumes every touch that lands on it. The empty listener on the card itself takes clicks
     * that no child handles.
     */
    public final void setupListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    close();
                }
            });
        }
        if (skipButton != null) {
            skipButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    close();
                }
            });
        }
        if (touchView != null) {
            touchView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Logger.info(logTag, StringDecryptor.decrypt2(new byte[]{}, 51));
                    return true;
                }
            });
        }
        if (dismissButton != null) {
            dismissButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Logger.info(logTag, StringDecoder.decode(new byte[]{}, 111));
                    close();
                }
            });
        }
        // Consumes clicks on the container itself.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
}
