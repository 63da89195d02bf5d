package app.ad.overlay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drasanor.AspectRatioFrameLayout;
import com.dw.wxpk.vivo.R;
import com.infobar.AdInfoBar;

import java.util.List;
import java.util.Random;

import app.game.sdk.core.ui.DensityUtil2;
import bitmap.cache.BitmapLoader;
import app.config.loader.KvStore;
import app.config.loader.Logger;
import app.config.loader.ResourceUtils;
import ad.core.base.AdHost;
import ad.core.base.AdItem;
import ads.ui.overlay.NativeAdView;
import ads.ui.overlay.AdViewHolder;
import app.overlay.view.AdCardView;
import adsdk.core.ad.render.config.RemoteConfigReader;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdBannerView extends AdCardView {

    public interface StyleResolver {
        int resolveStyle(AdItem slot);
    }

    public int adType;
    public int layoutRes;
    public int preDrawCount;
    public int screenHeight;
    public int screenWidth;
    public int orientation;
    public View rootView;
    public View pulseTarget;
    public TextView titleView;
    public TextView ctaView;
    public TextView descriptionView;
    public LinearLayout footerLayout;
    public FrameLayout contentFrame;
    public View closeButton;
    public AspectRatioFrameLayout imageContainer;
    public StyleResolver styleResolver;

    public void setStyleResolver(StyleResolver resolver) {
        this.styleResolver = resolver;
    }

    public AdBannerView(@NonNull Context context, @NonNull NativeAdView adInfo) {
        super(context, adInfo);
    }

    @Override
    public String getTitle() {
        return StringDecoder.decrypt(new byte[]{}, 80);
    }

    @Override
    public void addContentView(View contentView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        imageContainer.setAspectRatio(1.6f);
        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 253), StringDecryptor.decrypt2(new byte[]{}, 235) + 1.6f);
        Bitmap backgroundBitmap = config.getImage();
        setupImageBackground(imageContainer, backgroundBitmap);

        imageContainer.addView(contentView, params);

        FrameLayout.LayoutParams footerParams4 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerParams4.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        imageContainer.addView(footerLayout, footerParams4);
        addSourceAndLogo(footerLayout);

        if (adType == 15) {
            adjustImageLayout(imageContainer);
        }
    }

    public final void adjustImageLayout(AspectRatioFrameLayout imageContainer) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();

        int dpToPx = DensityUtil2.dpToPx(getContext(), 44.0f);
        layoutParams.topMargin += dpToPx;
        imageContainer.setLayoutParams(layoutParams);

        RelativeLayout relativeLayout1 = rootView.findViewById(R.id.r8o);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) relativeLayout1.getLayoutParams();
        layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams1.weight = 0;
        relativeLayout1.setLayoutParams(layoutParams1);

        RelativeLayout relativeLayout2 = rootView.findViewById(R.id.s23);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) relativeLayout2.getLayoutParams();
        layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        relativeLayout2.setLayoutParams(layoutParams2);
    }

    public TextView getCtaView() {
        return ctaView;
    }

    @Override
    public void renderWithTitle(AdHost adHost, String title) {
        super.renderWithTitle(adHost, title);

        int priority = getPriority(controller);

        if (priority > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (contentFrame != null) {
                        contentFrame.setVisibility(View.VISIBLE);
                    }
                }
            }, priority);
        } else {
            if (contentFrame != null) {
                contentFrame.setVisibility(View.VISIBLE);
            }
        }
        if (adType == 15) {
            View view = rootView.findViewById(R.id.a9s);
            animator = ObjectAnimator.ofFloat(view, StringDecoder.decrypt(new byte[]{}, 175),
                    new float[]{screenHeight, 0});
            animator.setDuration(500);
            animator.start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(ctaView, StringDecryptor.decrypt2(new byte[]{}, 172), new float[]{1f, 0.8f, 1F});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(ctaView, StringDecoder.decrypt(new byte[]{}, 2), new float[]{1f, 0.8f, 1});
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);
            animatorSet.setDuration(1000);
            animatorSet.play(scaleX).with(scaleY);
            this.animator = animatorSet;
            animatorSet.start();
        }

    }

    public int topMarginPx;//广告view上方间隔，非固定值

    @Override
    public boolean isReady() {
        String adMarginInterval = controller.getExtra(StringDecoder.decrypt(new byte[]{}, 212));
        if (!TextUtils.isEmpty(adMarginInterval)) {
            topMarginPx = Integer.parseInt(controller.getExtra(StringDecoder.decrypt(new byte[]{}, 133)));
        }

        FrameLayout.LayoutParams cpLayoutParams;
        if (controller.getFormat().equalsIgnoreCase(StringDecoder.decrypt(new byte[]{}, 143)) || controller.getFormat().equalsIgnoreCase(StringDecoder.decrypt(new byte[]{}, 220))) {
            cpLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            cpLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        cpLayoutParams.gravity = Gravity.CENTER;

        if (getChildCount() == 1) {
            if (topMarginPx > 0) {
                FrameLayout.LayoutParams camLayoutParams = (FrameLayout.LayoutParams) getChildAt(0).getLayoutParams();
                camLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                camLayoutParams.topMargin = topMarginPx;
            }
        }

        setLayoutParams(cpLayoutParams);
        return true;
    }

    public AdViewHolder.Builder getViewBinder() {
        if (loader != null) {
            return loader;
        }
        AdViewHolder.Builder viewBuilder = new AdViewHolder.Builder(rootView);
        viewBuilder.setBodyId(R.id.inu);
        viewBuilder.setCallToActionId(R.id.t_e);
        viewBuilder.setTitleId(R.id.e8p);
        viewBuilder.setPriceId(R.id.title_text);
        viewBuilder.setMediaId(R.id.we);

        loader = viewBuilder;
        return viewBuilder;
    }

    public final void setupImageBackground(final AspectRatioFrameLayout imageContainer, Bitmap backgroundBitmap) {
        if (backgroundBitmap != null) {
            float width = backgroundBitmap.getWidth();
            float height = backgroundBitmap.getHeight();
            if (orientation == 1) {
                if (adType >= 9 && adType <= 17) {
                    ImageView imageView = this.createImageView(getContext(), backgroundBitmap);
                    imageContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ImageView imageView2 = new ImageView(getContext());
                    imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView2.setImageResource(R.drawable.j34);
                    imageContainer.addView(imageView2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else if ((width / height < 1.6666666f) || (width < 150) || (height < 150)) {
                    Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 45),
                            StringDecryptor.decrypt2(new byte[]{}, 60) + 1.6666666f);
                    imageContainer.setAspectRatio(1.6666666f);
                    ImageView imageView = createImageView(getContext(), backgroundBitmap);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // 添加自定义背景图
                    ImageView imageView2 = new ImageView(getContext());
                    imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView2.setImageResource(R.drawable.j34);
                    imageContainer.addView(imageView2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            } else {
                // 横屏
                ImageView imageView = this.createImageView(getContext(), backgroundBitmap);
                imageContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // 添加自定义背景图
                ImageView imageView2 = new ImageView(getContext());
                imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView2.setImageResource(R.drawable.j34);
                imageContainer.addView(imageView2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            String mImageUrl = getFirstNonEmptyText();
            if (!TextUtils.isEmpty(mImageUrl)) {
                final ImageView imageView = createImageView(getContext(), null);
                imageContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // 添加自定义背景图
                ImageView imageView2 = new ImageView(getContext());
                imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView2.setImageResource(R.drawable.j34);
                imageContainer.addView(imageView2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                requestAd(mImageUrl,
                        new BitmapLoader.LoadListener() {
                            @Override
                            public void onSuccess(String url, Bitmap bitmap) {
                                if (controller == null) {
                                    Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 206), StringDecoder.decrypt(new byte[]{}, 12));
                                    return;
                                }
                                if (bitmap == null) {
                                    Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 6), StringDecoder.decrypt(new byte[]{}, 41));
                                    imageContainer.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 54)));
                                    return;
                                }
                                Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 244), StringDecryptor.decrypt2(new byte[]{}, 97));
                                config.setImage(bitmap);
                                imageView.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onError(String url, String message) {
                                if (controller == null) {
                                    Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 91), StringDecryptor.decrypt2(new byte[]{}, 18));
                                } else {
                                    Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 102), StringDecryptor.decrypt2(new byte[]{}, 155) + message);
                                    imageContainer.setBackgroundColor(Color.parseColor(StringDecoder.decrypt(new byte[]{}, 215)));
                                }
                            }
                        });
            } else {
                imageContainer.setBackgroundColor(Color.parseColor(StringDecoder.decrypt(new byte[]{}, 135)));
            }
        }

        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 184), StringDecoder.decrypt(new byte[]{}, 84));
    }

    @Override
    public void setImage(final Bitmap image) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(image);
        imageView.setId(R.id.z3y);

        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayoutParams.gravity = Gravity.CENTER;

        if (imageWidth == imageHeight) {
            if (imageWidth < 150.0f || imageHeight < 150.0f) {
                frameLayoutParams.width = imageWidth;
                frameLayoutParams.height = imageHeight;
            }
        }

        if (adType >= 9 && adType <= 17) {
            if (adType == 15) {
                int paddingTop = DensityUtil2.dpToPx(getContext(), 4);
                int paddingLeftAndRight = DensityUtil2.dpToPx(getContext(), 2);
                imageView.setPadding(paddingLeftAndRight, paddingTop, paddingLeftAndRight, paddingTop);
                imageView.setBackgroundResource(R.drawable.zlv);
            }
        } else {
            float radio = (float) imageWidth / (float) imageHeight;
            if (radio == 0) {
                imageContainer.setAspectRatio(1.6f);
            } else {
                imageContainer.setAspectRatio(radio);
            }
        }

        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 130), StringDecryptor.decrypt2(new byte[]{}, 55) + adType + StringDecoder.decrypt(new byte[]{}, 58) + imageContainer.getAspectRatio());
        if (adType != 15) {
            Bitmap copyMap = image.copy(Bitmap.Config.RGB_565, true);
            config.setImage(copyMap);
            setupImageBackground(imageContainer, copyMap);
        }

        imageContainer.addView(imageView, frameLayoutParams);

        FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        imageContainer.addView(footerLayout, footerParams);
        addSourceAndLogo(footerLayout);
    }

    @Override
    public void initViews() {
        selectLayout();

        AdViewHolder.Builder viewBuilder = new AdViewHolder.Builder(rootView);
        viewBuilder.setBodyId(R.id.inu);
        viewBuilder.setCallToActionId(R.id.t_e);
        viewBuilder.setTitleId(R.id.e8p);
        viewBuilder.setPriceId(R.id.title_text);
        viewBuilder.setMediaId(R.id.we);
        loader = viewBuilder;

        titleView = rootView.findViewById(R.id.title_text);

        closeButton = rootView.findViewById(R.id.c31);

        contentFrame = rootView.findViewById(R.id.i_g);
        imageContainer = rootView.findViewById(R.id.inu);

        descriptionView = rootView.findViewById(R.id.we);

        ctaView = rootView.findViewById(R.id.e8p);
        if (ctaView == null) {
            AdInfoBar adInfoBar = rootView.findViewById(R.id.q_f);
            ctaView = adInfoBar.getActionButton();
            ctaView.setId(R.id.e8p);
            adInfoBar.setPrimaryColor(Color.parseColor(StringDecoder.decrypt(new byte[]{}, 189)));
            adInfoBar.setSecondaryColor(Color.parseColor(StringDecoder.decrypt(new byte[]{}, 230)));
        }

        footerLayout = new LinearLayout(getContext());
        footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        footerLayout.setId(R.id.t_e);
        View flashView = rootView.findViewById(R.id.p3y);
        pulseTarget = rootView.findViewById(R.id.a9s);
        childViews.add(pulseTarget);
        childViews.add(imageContainer);

        if (flashView != null) {
            if (adType == 10 || adType == 12 || adType == 14) {
                flashView.setVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pulseTarget.getLayoutParams();
                layoutParams.topMargin = 0;
                pulseTarget.setLayoutParams(layoutParams);
            } else {
                childViews.add(flashView);
            }
        }

        if (adType == 15) {
            String imageUrl = config.getBody();
            if (!TextUtils.isEmpty(imageUrl)) {
                final ImageView imageView = rootView.findViewById(R.id.hre);
                imageView.setVisibility(View.VISIBLE);
                loader.setAdvertiserId(R.id.hre);

                BitmapLoader.shared().load(getContext(), imageUrl, new BitmapLoader.LoadListener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        if (imageView != null) {
                            iconBitmap = bitmap;
                            imageView.setImageBitmap(iconBitmap);
                        }
                    }

                    @Override
                    public void onError(String url, String errorMessage) {
                    }
                });
            }
        }

        String ctaText = "";
        if (!TextUtils.isEmpty(config.getCallToAction())) {
            ctaText = config.getCallToAction();
        }

        String titleText = "";
        if (!TextUtils.isEmpty(config.getAdvertiser())) {
            titleText = config.getAdvertiser();
        } else {
            titleText = StringDecryptor.decrypt2(new byte[]{}, 55);
        }

        String descriptionText;
        if (!TextUtils.isEmpty(config.getLabel())) {
            descriptionText = config.getLabel();
        } else {
            descriptionText = StringDecryptor.decrypt2(new byte[]{}, 245);
        }

        if (titleView != null) {
            if (!TextUtils.isEmpty(titleText)) {
                titleView.setText(titleText);
            }
            loader.setPriceId(R.id.title_text);
        }

        if (!TextUtils.isEmpty(ctaText) || !TextUtils.isEmpty(titleText)) {
            if (adType == 3 || adType == 6) {
                titleText += StringDecoder.decrypt(new byte[]{}, 131) + ctaText;
            } else {
                if (!TextUtils.isEmpty(ctaText)) {
                    titleText = ctaText;
                }
            }
            if (descriptionView != null) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(titleText);
                loader.setMediaId(R.id.we);
            }
        }

        if (ctaView != null) {
            childViews.add(ctaView);
            ctaView.setText(descriptionText);
            loader.setMediaId(ctaView.getId());
        }

        initCloseButton();
        resizeCloseButton();

        FrameLayout.LayoutParams cpLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resizeForScreen(imageContainer, cpLayoutParams);
        if (adType == 15) {
            cpLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            cpLayoutParams.topMargin = ResourceUtils.getDimenPixelSize(getContext());
        } else {
            cpLayoutParams.gravity = Gravity.CENTER;
            if (orientation == 1) {
                try {
                    String category = controller.getCategory().toLowerCase();
                    if (TextUtils.equals(category, StringDecoder.decrypt(new byte[]{}, 42))
                            || TextUtils.equals(category, StringDecryptor.decrypt2(new byte[]{}, 235))
                            || TextUtils.equals(category, StringDecryptor.decrypt2(new byte[]{}, 25))
                            || TextUtils.equals(category, StringDecryptor.decrypt2(new byte[]{}, 23))
                    ) {
                        cpLayoutParams.rightMargin = cpLayoutParams.leftMargin = DensityUtil2.dpToPx(getContext(), 10);
                    }
                } catch (Exception e) {
                }
            }
        }
        addView(rootView, cpLayoutParams);

        int priority = getPriority(controller);
        if (priority > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (contentFrame != null) {
                        contentFrame.setVisibility(View.VISIBLE);
                    }
                }
            }, priority);
        } else {
            if (contentFrame != null) {
                contentFrame.setVisibility(View.VISIBLE);
            }
        }
        if (adType == 15) {
            View flashCpView = rootView.findViewById(R.id.a9s);
            animator = ObjectAnimator.ofFloat(flashCpView, StringDecryptor.decrypt2(new byte[]{}, 77), new float[]{screenHeight, 0});
            animator.setDuration(500);
            animator.start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(ctaView, StringDecoder.decrypt(new byte[]{}, 93), new float[]{1f, 0.8f, 1F});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(ctaView, StringDecoder.decrypt(new byte[]{}, 174), new float[]{1f, 0.8f, 1F});
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);
            animatorSet.setDuration(1000);
            animatorSet.play(scaleX).with(scaleY);
            this.animator = animatorSet;
            animatorSet.start();
        }
    }

    // Counts impressions and uses a random roll to decide whether the close button reacts to clicks.
    public final void initCloseButton() {
        int impressionCount = KvStore.getInt(StringDecoder.decrypt(new byte[]{}, 5), 0);
        int adFrequency;
        int totalImpressionCount = KvStore.getInt(StringDecoder.decrypt(new byte[]{}, 156), 0);
        if (impressionCount <= totalImpressionCount) {
            impressionCount++;
            adFrequency = 0;
            KvStore.putInt(StringDecoder.decrypt(new byte[]{}, 95), 0);
        } else {
            adFrequency = RemoteConfigReader.readIntConfig();
            impressionCount++;
            adFrequency = impressionCount * adFrequency - totalImpressionCount * 100;
        }

        KvStore.putInt(StringDecoder.decrypt(new byte[]{}, 233), impressionCount);

        Random random = new Random();
        int randFrequency = random.nextInt(100);
        boolean showCloseButton = randFrequency >= adFrequency;
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 114), StringDecryptor.decrypt2(new byte[]{}, 141) + impressionCount + StringDecryptor.decrypt2(new byte[]{}, 95)
                + totalImpressionCount + StringDecryptor.decrypt2(new byte[]{}, 241) + adFrequency + StringDecryptor.decrypt2(new byte[]{}, 86)
                + randFrequency + StringDecryptor.decrypt2(new byte[]{}, 95));
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 201), StringDecryptor.decrypt2(new byte[]{}, 96) + RemoteConfigReader.readIntConfig() +
                StringDecoder.decrypt(new byte[]{}, 82) + showCloseButton + StringDecoder.decrypt(new byte[]{}, 250));

        if (showCloseButton) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (styleResolver != null) {
                        int style = styleResolver.resolveStyle(controller);
                        if (style == 1) {
                            release(0);
                        } else {
                            close();
                        }
                    } else {
                        close();
                    }
                }
            });
        } else {
            childViews.add(closeButton);
        }

        initTextView(ctaView);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void release(int i) {
        super.release(i);
    }

    public final void selectLayout() {
        adType = controller.getLayoutType();

        switch (adType) {
            case 1:
                layoutRes = R.layout.ai1;
                break;
            case 11:
            case 12:
                layoutRes = R.layout.wvn;
                break;

            case 24:
            case 25:
            case 26:
                layoutRes = R.layout.wvn;
                break;

            case 13:
            case 14:
                layoutRes = R.layout.o_p;
                break;
            case 15:
                layoutRes = R.layout.l07;
                break;
            case 2:
                layoutRes = R.layout.ohd;
                break;
            case 3:

            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                layoutRes = R.layout.iuh;
                break;
            case 4:
                layoutRes = R.layout.i2n;
                break;
            case 5:
                layoutRes = R.layout.xdj;
                break;
            case 6:
                layoutRes = R.layout.y6;
                break;
            case 7:
                layoutRes = R.layout.jsp;
                break;
            case 8:
                layoutRes = R.layout.u9e;
                break;
            case 9:
            case 10:
                layoutRes = R.layout.t1x;
                break;
            case 32:
                layoutRes = R.layout.iuh;
                break;
            default:
                controller.reportError(StringDecoder.decrypt(new byte[]{}, 88), StringDecoder.decrypt(new byte[]{}, 207));
                adType = 3;
                layoutRes = R.layout.iuh;
                break;
        }

        rootView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        if (!controller.getFormat().equalsIgnoreCase(StringDecoder.decrypt(new byte[]{}, 149)) || !controller.getFormat().equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 148))) {
            setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 229)));
        }
    }

    public final void resizeForScreen(final AspectRatioFrameLayout backgroundImageView, FrameLayout.LayoutParams layoutParams) {
        Context context = getContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 103));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        if (screenWidth > screenHeight) {
            Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 154), StringDecryptor.decrypt2(new byte[]{}, 28));
            orientation = 0;

            ViewGroup.LayoutParams bgImageLayoutParams = backgroundImageView.getLayoutParams();
            bgImageLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            backgroundImageView.setLayoutParams(bgImageLayoutParams);
        } else {
            Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 185), StringDecoder.decrypt(new byte[]{}, 102));
            orientation = 1;
        }
        backgroundImageView.setMode(orientation);

        if (orientation == 0) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 48), StringDecoder.decrypt(new byte[]{}, 8));

            preDrawCount = 0;

            if (adType == 2 || adType == 5) {
                View closeButton = rootView.findViewById(R.id.ap1);
                if (closeButton != null) {
                    ViewGroup.LayoutParams closeLayoutParams = closeButton.getLayoutParams();
                    closeLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    closeButton.setLayoutParams(closeLayoutParams);
                }
            }

            ViewTreeObserver viewTreeObserver = backgroundImageView.getViewTreeObserver();

            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    if (preDrawCount > 1) {
                        backgroundImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    ViewGroup.LayoutParams viewParams = pulseTarget.getLayoutParams();

                    if (viewParams != null) {
                        int paddingLeft = pulseTarget.getPaddingLeft();
                        int paddingRight = pulseTarget.getPaddingRight();
                        int totalWidth = backgroundImageView.getWidth() + paddingLeft + paddingRight;
                        if (adType >= 9 && adType <= 17) {
                            totalWidth += DensityUtil2.dpToPx(getContext(), 10) * 2;
                        }
                        int rightWidth = rootView.getHeight() * 9 / 10;
                        ViewGroup.LayoutParams backgroundImageViewLayoutParams = backgroundImageView.getLayoutParams();

                        Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 66), StringDecoder.decrypt(new byte[]{}, 8) + totalWidth
                                + StringDecoder.decrypt(new byte[]{}, 7) + backgroundImageView.getHeight() +
                                StringDecryptor.decrypt2(new byte[]{}, 164) + backgroundImageView.getAspectRatio());
                        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 201), StringDecoder.decrypt(new byte[]{}, 175) + totalWidth +
                                StringDecryptor.decrypt2(new byte[]{}, 79) + rightWidth);

                        if (totalWidth < rightWidth) {
                            if (adType >= 9 && adType <= 17) {
                                backgroundImageViewLayoutParams.width = rightWidth - paddingLeft - paddingRight - DensityUtil2.dpToPx(getContext(), 10) * 2;
                            } else {
                                backgroundImageViewLayoutParams.width = rightWidth - paddingLeft - paddingRight;
                            }
                            Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 19),
                                    StringDecoder.decrypt(new byte[]{}, 95) + backgroundImageViewLayoutParams.width);
                            backgroundImageView.setAspectRatio((float) backgroundImageViewLayoutParams.width / (float) backgroundImageView.getHeight());
                            backgroundImageView.setLayoutParams(backgroundImageViewLayoutParams);
                            totalWidth = rightWidth;
                        } else {
                            float aspectRatio = (float) backgroundImageView.getWidth() / (float) backgroundImageView.getHeight();
                            if (backgroundImageView.getAspectRatio() != 0 && (aspectRatio > (backgroundImageView.getAspectRatio() + 1) || aspectRatio < (backgroundImageView.getAspectRatio() - 1))) {
                                Log.d(StringDecryptor.decrypt2(new byte[]{}, 113),
                                        StringDecryptor.decrypt2(new byte[]{}, 94) + backgroundImageView.getAspectRatio());
                                backgroundImageViewLayoutParams.width = (int) (backgroundImageView.getHeight() * backgroundImageView.getAspectRatio());
                                backgroundImageView.setAspectRatio(0);
                                backgroundImageView.setLayoutParams(backgroundImageViewLayoutParams);

                                if (adType >= 9 && adType <= 17) {
                                    totalWidth = backgroundImageViewLayoutParams.width + paddingLeft + paddingRight + DensityUtil2.dpToPx(getContext(), 10) * 2;
                                } else {
                                    totalWidth = backgroundImageViewLayoutParams.width + paddingLeft + paddingRight;
                                }
                            } else if (backgroundImageView.getAspectRatio() == 0) {
                                Log.d(StringDecryptor.decrypt2(new byte[]{}, 62),
                                        StringDecoder.decrypt(new byte[]{}, 188) + backgroundImageView.getAspectRatio());

                                backgroundImageViewLayoutParams.width = (int) (backgroundImageView.getHeight() * 1.6);
                                backgroundImageView.setAspectRatio(1.6f);
                                backgroundImageView.setLayoutParams(backgroundImageViewLayoutParams);
                                Log.d(StringDecryptor.decrypt2(new byte[]{}, 223), StringDecoder.decrypt(new byte[]{}, 110) + backgroundImageViewLayoutParams.width + StringDecryptor.decrypt2(new byte[]{}, 171) + backgroundImageViewLayoutParams.height);

                                if (adType >= 9 && adType <= 17) {
                                    totalWidth = backgroundImageViewLayoutParams.width + paddingLeft + paddingRight + DensityUtil2.dpToPx(getContext(), 10) * 2;
                                } else {
                                    totalWidth = backgroundImageViewLayoutParams.width + paddingLeft + paddingRight;
                                }
                            } else if (backgroundImageView.getAspectRatio() == 0) {
                                Logger.logDebug(StringDecoder.decrypt(new byte[]{}, 99),
                                        StringDecryptor.decrypt2(new byte[]{}, 52) + backgroundImageView.getAspectRatio());

                                backgroundImageViewLayoutParams.width = (int) (backgroundImageView.getHeight() * 1.6);
                                backgroundImageView.setAspectRatio(1.6f);
                                backgroundImageView.setLayoutParams(backgroundImageViewLayoutParams);
                                Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 183), StringDecryptor.decrypt2(new byte[]{}, 79) + backgroundImageViewLayoutParams.width + StringDecryptor.decrypt2(new byte[]{}, 157) + backgroundImageViewLayoutParams.height);
                                if (adType >= 9 && adType <= 17) {
                                    totalWidth = backgroundImageViewLayoutParams.width + paddingLeft + paddingRight + DensityUtil2.dpToPx(getContext(), 10) * 2;
                                } else {
                                    totalWidth = backgroundImageViewLayoutParams.width + paddingLeft + paddingRight;
                                }

                            } else if (backgroundImageView.getAspectRatio() == 0) {
                                Logger.logDebug(StringDecoder.decrypt(new byte[]{}, 179),
                                        StringDecryptor.decrypt2(new byte[]{}, 75) + backgroundImageView.getAspectRatio());

                                backgroundImageViewLayoutParams.width = (int) (backgroundImageView.getHeight() * 1.6);
                                backgroundImageView.setAspectRatio(1.6f);
                                backgroundImageView.setLayoutParams(backgroundImageViewLayoutParams);
                                Logger.logDebug(StringDecoder.decrypt(new byte[]{}, 119), StringDecoder.decrypt(new byte[]{}, 41) + backgroundImageViewLayoutParams.width + StringDecryptor.decrypt2(new byte[]{}, 116) + backgroundImageViewLayoutParams.height);
                                if (adType >= 9 && adType <= 17) {
                                    totalWidth = backgroundImageViewLayoutParams.width + paddingLeft + paddingRight + DensityUtil2.dpToPx(getContext(), 10) * 2;
                                } else {
                                    totalWidth = backgroundImageViewLayoutParams.width + paddingLeft + paddingRight;
                                }
                            }
                        }

                        viewParams.width = totalWidth;
                        viewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        pulseTarget.setLayoutParams(viewParams);
                    }

                    preDrawCount++;

                    return false;
                }
            });
        }
    }

    public List<View> getAnimatedViews() {
        return childViews;
    }

    public final void resizeCloseButton() {
        ViewGroup.LayoutParams closeLayoutParams;
        int dpToPx;

        if (adType == 19) {
            dpToPx = DensityUtil2.dpToPx(getContext(), 11f);
            Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 125), StringDecryptor.decrypt2(new byte[]{}, 237));
        } else if (adType == 20 || adType == 23) {
            dpToPx = DensityUtil2.dpToPx(getContext(), 15f);
            Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 2), StringDecryptor.decrypt2(new byte[]{}, 244));
        } else if (adType == 21) {
            dpToPx = DensityUtil2.dpToPx(getContext(), 20f);
            Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 246), StringDecryptor.decrypt2(new byte[]{}, 254));
        } else if (adType == 22) {
            dpToPx = DensityUtil2.dpToPx(getContext(), 10f);
            Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 150), StringDecoder.decrypt(new byte[]{}, 29));
        } else if (adType == 32) {
            dpToPx = DensityUtil2.dpToPx(getContext(), 32f);
            Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 143), StringDecoder.decrypt(new byte[]{}, 171));
        } else {
            Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 73), StringDecoder.decrypt(new byte[]{}, 230));
            dpToPx = 0;
        }

        if (dpToPx > 0) {
            try {
                closeLayoutParams = closeButton.getLayoutParams();
                closeLayoutParams.width = dpToPx;
                closeLayoutParams.height = dpToPx;
                closeButton.setLayoutParams(closeLayoutParams);

                String category = controller.getCategory().toLowerCase();
                if (!TextUtils.isEmpty(category) && StringDecryptor.decrypt2(new byte[]{}, 146).equals(category)) {
                    if (contentFrame != null) {
                        ((LinearLayout.LayoutParams) contentFrame.getLayoutParams()).gravity = Gravity.RIGHT;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (contentFrame != null) {
            contentFrame.setVisibility(View.INVISIBLE);
        }
    }

    public AspectRatioFrameLayout getImageContainer() {
        return imageContainer;
    }

    @Override
    public void onClick() {
        super.onClick();
        try {
            int clickCount = KvStore.getInt(StringDecoder.decrypt(new byte[]{}, 0), 0) + 1;

            KvStore.putInt(StringDecryptor.decrypt2(new byte[]{}, 67), clickCount);
            Logger.logDebug(StringDecoder.decrypt(new byte[]{}, 210), StringDecryptor.decrypt2(new byte[]{}, 91) + clickCount);

            if (adType == 19 || adType == 20 || adType == 21) {
                int size = DensityUtil2.dpToPx(getContext(), 25);
                ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();

                layoutParams.width = size;
                layoutParams.height = size;
                closeButton.setLayoutParams(layoutParams);
                Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 51),
                        StringDecoder.decrypt(new byte[]{}, 215));
            }
        } catch (Exception e) {
        }
    }
}
