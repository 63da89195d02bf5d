/*
 * Builds a native message ad card that is sized and placed on the screen according to its template
 * type. initViews picks a layout through resolveLayoutRes, inflates it, reads the screen size,
 * fills the title, content and label texts from the ad config, and hides the main image. isReady
 * then reads the card's width and margins from the controller config, fits them to the screen,
 * resizes text and child views for the template, and writes the final geometry back to the config.
 * setImage or addContentView puts the creative into adContainer on top of a background built by
 * fillBackground. renderWithTitle reveals the main image, possibly after a delay, and close
 * recycles the background bitmap.
 */
package app.ad.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drasanor.AspectRatioFrameLayout;
import com.bumptech.glide.Glide;
import com.dw.wxpk.vivo.R;

import ad.core.base.AdHost;
import ads.ui.overlay.AdViewHolder;
import ads.ui.overlay.NativeAdView;
import app.game.sdk.core.ui.DensityUtil2;
import app.overlay.view.AdCardView;
import bitmap.cache.BitmapLoader;
import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 信息流消息广告视图，按模板类型选择布局，并根据策略配置调整位置和控件尺寸
 */
public class NativeMsgAdView extends AdCardView {
    /**
     * Card size in pixels; isReady reads the width from config and makes the height equal to it,
     * except template 1 (full screen) and template 3 (three quarters of the width).
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Card offsets from the top and left screen edges in pixels, applied as FrameLayout margins in
     * isReady.
     */
    public int marginTop;
    public int marginLeft;
    /**
     * Display size in pixels, captured in initViews; isReady needs it already set in order to fit
     * the card on screen.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * The inflated template layout; the view fields below are looked up in it, and most are
     * null-checked because some layouts lack those ids, while mainImage and adContainer are used
     * without checks.
     */
    public ViewGroup rootView;
    public ImageView mainImage;
    public TextView contentText;
    public ImageView iconView;
    public LinearLayout containerLayout;
    public TextView titleText;
    public int layoutResId;
    public AspectRatioFrameLayout adContainer;
    /**
     * Template number from the controller; resolveLayoutRes turns any value outside 1 to 6 into 0.
     */
    public int templateType;
    /**
     * Bitmap drawn behind the creative, either the RGB_565 copy made in setImage or the bitmap
     * loaded in fillBackground; close recycles it.
     */
    public Bitmap backgroundBitmap;
    public TextView descText;

    public NativeMsgAdView(@NonNull Context context, @NonNull NativeAdView nativeAdView) {
        super(context, nativeAdView);
    }

    /**
     * Gives the whole card an empty click listener, so taps on it do nothing, while a tap on the
     * main image closes the card; initViews calls this once the view fields are set.
     */
    public final void bindClickListeners(){
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mainImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        if (descText != null) {
            initTextView(descText);
        }
    }

    /**
     * After the base rendering, shows the main image that initViews left INVISIBLE; a positive
     * priority is used as a delay in milliseconds (3000 shows it after three seconds), while zero
     * or less shows it at once.
     */
    @Override
    public void renderWithTitle(AdHost adHost, String title) {
        super.renderWithTitle(adHost, title);
        int priority = getPriority(controller);
        if (priority > 0){
            // A no-argument Handler binds to the calling thread's looper, so this must run on a
            // thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainImage.setVisibility(VISIBLE);
                }
            }, priority);
        } else {
            mainImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Works out the card geometry from config and screen size, then adjusts child views for the
     * template. Returns false if a config value is missing or not a number (parseInt throws and
     * the catch reports it), or if the top margin lies below the screen; on success, the final
     * size and margins are stored back into the config.
     */
    @Override
    public boolean isReady() {
        try {
            Logger.logTrace(StringDecoder.decode(new byte[]{}, 63), StringDecryptor.decode(new byte[]{}, 35) + controller.getName());
            // Width and both margins are read as integer strings; a null or non-numeric value
            // throws NumberFormatException, which the outer catch handles.
            viewWidth = Integer.parseInt(controller.getConfig(StringDecryptor.decode(new byte[]{}, 115)));
            marginLeft = Integer.parseInt(controller.getConfig(StringDecryptor.decode(new byte[]{}, 20)));
            marginTop = Integer.parseInt(controller.getConfig(StringDecoder.decode(new byte[]{}, 155)));
            // A square card that would run past the bottom edge is shrunk and recentred: on a
            // 1080x1920 screen, top 1400 with width 800 gives width 1920-1400 = 520 and left
            // (1080-520)/2 = 280.
            if (marginTop + viewWidth > screenHeight) {
                viewWidth = screenHeight - marginTop;
                marginLeft = (screenWidth - viewWidth) / 2;
            } else {
                // A top margin beyond the screen height reports an event, marks the content not
                // ready and rejects the ad.
                if (marginTop > screenHeight) {
                    controller.reportEvent(StringDecryptor.decode(new byte[]{}, 218), StringDecoder.decode(new byte[]{}, 72), "", "");
                    contentReady = false;
                    return false;
                }
            }
            // The card is square by default; templates 1 and 3 change the height below.
            viewHeight = viewWidth;
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
            adParams.topMargin = marginTop;
            adParams.leftMargin = marginLeft;
            // Templates 4, 5 and 6 resize the label view and set all text sizes from the label
            // height; these layouts need descText, because a null here is caught by the outer
            // handler and makes the method return false.
            if (templateType > 3 && templateType < 7) {
                ViewGroup.LayoutParams descTLP = descText.getLayoutParams();
                int descW = descTLP.width, descH = descTLP.height;  //原控件高宽，单位px
                int targetW, targetH;
                // Template 4 example: a card 700 wide gives a label 300 wide, with its height
                // capped at 300*4/9 = 133 px.
                if (templateType == 4) {
                    targetW = viewWidth * 3 / 7;   //宽度为3/7
                    targetH = targetW * 4 / 9;     //高度为宽度的4/9
                } else if (templateType == 5) {
                    // Template 5 keeps the label's current width and caps its height at one sixth
                    // of the card.
                    targetW = descW;
                    targetH = viewHeight / 6;  //1/6
                } else {
                    targetW = viewWidth * 3 / 7;   //宽度为3/7
                    targetH = targetW * 4 / 9;     //高度为宽度的4/9
                    // Template 6 also moves the ad container down by one twentieth of the card
                    // height; the cast expects RelativeLayout params, and a failure here is only
                    // printed, so the resize still goes on.
                    try {
                        RelativeLayout.LayoutParams containerTP = (RelativeLayout.LayoutParams)adContainer.getLayoutParams();
                        containerTP.topMargin = viewHeight / 20;
                        adContainer.setLayoutParams(containerTP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The label height is only ever reduced to the target, never enlarged.
                if (descTLP.height > targetH) descTLP.height = targetH;
                descTLP.width = targetW;
                // Two fifths of the label height in integer math (133 px becomes 53) is converted
                // by DensityUtil2.pxToDp; the label caps the size at 18, the content text keeps
                // the uncapped value, and the title gets 5 more.
                float dpts = DensityUtil2.pxToDp(getContext(), descTLP.height*2/5) ;
                descText.setTextSize(dpts > 18 ? 18: dpts);
                descText.setLayoutParams(descTLP);
                contentText.setTextSize(dpts);
                TextView textView = rootView.findViewById(R.id.title_text);
                if (textView != null)
                    textView.setTextSize(dpts+5);

            } else if (templateType == 2) {
                // 模板2不调整控件尺寸
            } else if (templateType == 1) {
                // Template 1 fills the parent, sets the margins and stored geometry to the full
                // screen, and passes a 16/9 ratio to the ad container.
                adParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                adParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                adParams.topMargin = 0;
                adParams.leftMargin = 0;
                viewWidth = screenWidth;
                viewHeight = screenHeight;
                marginLeft = 0;
                marginTop = 0;
                adContainer.setAspectRatio(16f/9f);
            } else if (templateType == 3) {
                // Template 3 makes the card three quarters as tall as it is wide (720 wide gives
                // 540 tall); text sizes are raw pixels scaled against a 720 px reference width, so
                // title text is 40 px on a 720 px card.
                adParams.height = viewHeight = adParams.width * 3/4;
                //设置标题文字大小
                if (titleText != null)
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewWidth * 40 / 720);
                //设置主文字大小
                if (contentText != null)
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewWidth * 33 / 720);
                // The label box is half the card width and 110/598 of it tall; its text size is
                // 40% of that height after pxToDp.
                if (descText != null) {
                    ViewGroup.LayoutParams pdLayoutParams = descText.getLayoutParams();
                    pdLayoutParams.width = viewWidth / 2;
                    pdLayoutParams.height = viewWidth * 110 / 598;
                    float ptpdW = viewWidth * 110f / 598;
                    descText.setTextSize(DensityUtil2.pxToDp(getContext(), ptpdW) * 4 / 10);
                    descText.setLayoutParams(pdLayoutParams);
                }
                // Glide loads the border drawable into the layout's nve image view.
                ImageView gifBorderView = rootView.findViewById(R.id.nve);
                Glide.with(getContext()).load(R.drawable.native_msg_gif_border).into(gifBorderView);
            } else {
                // Template 0 uses the same 720 px reference scaling plus a square icon 54/720 of
                // the width, so a 540 px card gets a 40 px icon after integer division.
                if (titleText != null)
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewWidth * 30 / 720);
                if (contentText != null)
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewWidth * 33 / 720);
                if (iconView != null) {
                    ViewGroup.LayoutParams iconTP = iconView.getLayoutParams();
                    iconTP.width = iconTP.height = viewWidth * 18 * 3 / 720;
                    iconView.setLayoutParams(iconTP);
                }
                if (descText != null) {
                    ViewGroup.LayoutParams descTP = descText.getLayoutParams();
                    descTP.width = viewWidth / 2;
                    descTP.height = viewWidth * 110 / 598;
                    float ptpdW = viewWidth * 110f / 598;
                    float dpts = DensityUtil2.pxToDp(getContext(), ptpdW);
                    descText.setTextSize(dpts * 4 / 10);
                    descText.setLayoutParams(descTP);
                }
                ImageView gifBorderView = rootView.findViewById(R.id.nve);
                Glide.with(getContext()).load(R.drawable.native_msg_gif_border).into(gifBorderView);
            }

            // Applies the geometry to this view and writes width, height, left and top back as
            // strings, so later readers of the config see the fitted values.
            setLayoutParams(adParams);
            controller.putConfig(StringDecryptor.decode(new byte[]{}, 173), viewWidth + "");
            controller.putConfig(StringDecryptor.decode(new byte[]{}, 156), viewHeight + "");
            controller.putConfig(StringDecryptor.decode(new byte[]{}, 153), marginLeft + "");
            controller.putConfig(StringDecoder.decode(new byte[]{}, 73), marginTop + "");
        } catch (Exception e) {
            // Any exception in the sizing above is reported to the controller and logged, and the
            // ad counts as not ready.
            controller.reportEvent(StringDecryptor.decode(new byte[]{}, 128), StringDecoder.decode(new byte[]{}, 208), "", "");
            Logger.logException(StringDecoder.decode(new byte[]{}, 220), StringDecoder.decode(new byte[]{}, 234) + controller.getName() + StringDecryptor.decode(new byte[]{}, 2), e);
            return false;
        }
        return true;
    }

    /**
     * Adds the creative bitmap centred in adContainer, over a background built from the same
     * image; needs initViews first. Images under 150 px on either side keep their own pixel size
     * instead of filling the container, so a 120x300 image stays 120x300.
     */
    @Override
    public void setImage(Bitmap bitmap) {
        ImageView adImage = new ImageView(getContext());
        adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adImage.setImageBitmap(bitmap);
        adImage.setId(R.id.z3y);
        int mainImageW = bitmap.getWidth(), mainImageH = bitmap.getHeight();
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        adLayoutParams.gravity = Gravity.CENTER;
        if (mainImageW < 150f || mainImageH < 150f) {
            adLayoutParams.width = mainImageW;
            adLayoutParams.height = mainImageH;
        }
        Logger.logTrace(StringDecryptor.decode(new byte[]{}, 150), StringDecryptor.decode(new byte[]{}, 174) + templateType + StringDecoder.decode(new byte[]{}, 203) + adContainer.getMode());
        // The RGB_565 copy becomes backgroundBitmap, so close recycles the copy and not the
        // caller's bitmap.
        backgroundBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        fillBackground(adContainer, backgroundBitmap);
        adContainer.addView(adImage, adLayoutParams);
        addSourceAndLogo(containerLayout);
    }

    /**
     * Must run before isReady and setImage, because it sets templateType, the screen size and
     * every view field they use. It inflates the template, registers view ids with the
     * AdViewHolder builder stored in loader, loads the icon asynchronously, fills the texts with
     * fallbacks and adds the root view so it fills this card.
     */
    @Override
    public void initViews() {
        resolveLayoutRes();
        // The screen size comes from the default display's metrics, in pixels.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(StringDecoder.decode(new byte[]{}, 230));
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Inflating with a null parent drops the root's XML layout params; fLP replaces them when
        // the root is added at the end.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResId, null);
        mainImage = rootView.findViewById(R.id.c31);
        adContainer = rootView.findViewById(R.id.inu);
        contentText = rootView.findViewById(R.id.we);
        descText = rootView.findViewById(R.id.e8p);
        iconView = rootView.findViewById(R.id.hre);
        titleText = rootView.findViewById(R.id.title_text);
        containerLayout = rootView.findViewById(R.id.t_e);
        View logoView = rootView.findViewById(R.id.a9s);
        AdViewHolder.Builder holder = new AdViewHolder.Builder(rootView);
        holder.setBodyId(R.id.inu);
        holder.setCallToActionId(R.id.t_e);
        loader = holder;
        if (iconView != null) {
            holder.setAdvertiserId(iconView.getId());
        }
        adContainer.setMode(1);
        childViews.add(logoView);
        childViews.add(adContainer);
        // The icon is fetched only when the layout has an icon view and the config body is
        // non-empty; errors are ignored, and a result that arrives after controller is cleared is
        // dropped.
        if (iconView != null && !TextUtils.isEmpty(config.getBody())) {
            requestAd(config.getBody(), new BitmapLoader.LoadListener() {
                @Override
                public void onError(String s, String s1) {

                }

                @Override
                public void onSuccess(String s, Bitmap bitmap) {
                    if (controller == null) {
                        Logger.logInfo(StringDecoder.decode(new byte[]{}, 166), StringDecoder.decode(new byte[]{}, 172));
                        return;
                    }
                    iconBitmap = bitmap;
                    iconView.setImageBitmap(iconBitmap);
                }
            });
        }
        String title;
        // Title and label fall back to fixed strings when empty; content falls back to empty, and
        // then to the title.
        if (!TextUtils.isEmpty(config.getTitle())){
            title = config.getTitle();
        } else {
            title = StringDecryptor.decode(new byte[]{}, 219);
        }
        String content;
        if (!TextUtils.isEmpty(config.getCallToAction())) {
            content = config.getCallToAction();
        } else {
            content = "";
        }
        String labelText;
        if (!TextUtils.isEmpty(config.getLabel())) {
            labelText = config.getLabel();
        } else {
            labelText = StringDecryptor.decode(new byte[]{}, 153);
        }
        if (titleText != null) {
            titleText.setText(title);
            loader.setPriceId(titleText.getId());
        }
        // When content is empty it takes the title, so the content text is shown whenever either
        // of them is set.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(title)) {
        } else {
            if (TextUtils.isEmpty(content))
                content = title;
            if (contentText != null) {
                contentText.setVisibility(VISIBLE);
                contentText.setText(content);
                loader.setMediaId(contentText.getId());
            }
        }
        if (descText != null) {
            childViews.add(descText);
            descText.setText(labelText);
            loader.setTitleId(R.id.e8p);
        }
        // The main image stays hidden until renderWithTitle shows it.
        mainImage.setVisibility(INVISIBLE);
        bindClickListeners();
        FrameLayout.LayoutParams fLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fLP.gravity = Gravity.CENTER;
        addView(rootView, fLP);
    }

    //关闭时回收背景图片
    @Override
    public void close() {
        // super.close runs first; then the bitmap is recycled, and the isRecycled check and the
        // cleared field make a second close skip that step.
        Logger.logInfo(StringDecryptor.decode(new byte[]{}, 134), StringDecoder.decode(new byte[]{}, 30) + controller.getName());
        super.close();
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }
    @Override
    public String getTitle() {
        // Returns a fixed string, whatever the config holds.
        return StringDecryptor.decode(new byte[]{}, 216);
    }


    /**
     * Needs controller to be set; it normalises templateType so that later branches only see
     * values 0 to 6.
     */
    public final void resolveLayoutRes() {
        templateType = controller.getTemplateType();
        switch (templateType) {
            case 1:
                layoutResId = R.layout.ejo;
                break;
            case 2:
                layoutResId = R.layout.trq;
                break;
            case 3:
                layoutResId = R.layout.hv;
                break;
            case 4:
                layoutResId = R.layout.ufl;
                break;
            case 5:
                layoutResId = R.layout.ad8;
                break;
            case 6:
                layoutResId = R.layout.np;
                break;
            case 0:
            default:
                templateType = 0;
                layoutResId = R.layout.jay;
        }
    }

    /**
     * Used instead of setImage for a ready-made view: the background comes from the config image,
     * and the view fills the width at wrap-content height, centred.
     */
    @Override
    public void addContentView(View imgView) {
        FrameLayout.LayoutParams adImageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adImageLayoutParams.gravity = Gravity.CENTER;
        fillBackground(adContainer, config.getImage());
        adContainer.addView(imgView, adImageLayoutParams);
        addSourceAndLogo(containerLayout);
    }

    /**
     * Builds the container's background layers before the creative is added on top. With a bitmap,
     * it adds a centre-cropped image with the j34 drawable stretched over it. Without one, it
     * loads the first non-empty text from getFirstNonEmptyText into a placeholder under the same
     * overlay, or sets a solid colour if there is no text.
     */
    public final void fillBackground(AspectRatioFrameLayout adContainer, Bitmap bitmap) {
        if (bitmap != null) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            ImageView topImageView = createImageView(getContext(), bitmap);
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adContainer.addView(topImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.j34);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            adContainer.addView(imageView, lp);
        } else {
            String str = getFirstNonEmptyText();
            if (!TextUtils.isEmpty(str)) {
                ImageView imageView = createImageView(getContext(), null);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                adContainer.addView(imageView, lp);
                ImageView overlayView = new ImageView(getContext());
                overlayView.setScaleType(ImageView.ScaleType.FIT_XY);
                overlayView.setImageResource(R.drawable.j34);
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                adContainer.addView(overlayView, lp);
                // On a load error or a null bitmap the container gets a solid colour, and results
                // that arrive after controller is cleared are ignored; a loaded bitmap is stored
                // in backgroundBitmap, so close recycles it.
                requestAd(str, new BitmapLoader.LoadListener() {
                    @Override
                    public void onError(String s, String s1) {
                        if (controller == null) {
                            Logger.logInfo(StringDecryptor.decode(new byte[]{}, 177), StringDecoder.decode(new byte[]{}, 83));
                            return;
                        }
                        Logger.logTrace(StringDecryptor.decode(new byte[]{}, 17), StringDecryptor.decode(new byte[]{}, 137) + s1);
                        adContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 216)));
                    }

                    @Override
                    public void onSuccess(String s, Bitmap bitmap) {
                        if (controller == null) {
                            Logger.logInfo(StringDecryptor.decode(new byte[]{}, 185), StringDecoder.decode(new byte[]{}, 180));
                            return;
                        }
                        if (bitmap == null) {
                            Logger.logTrace(StringDecryptor.decode(new byte[]{}, 88), StringDecoder.decode(new byte[]{}, 187));
                            adContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 97)));
                            return;
                        }
                        Logger.logTrace(StringDecoder.decode(new byte[]{}, 13), StringDecryptor.decode(new byte[]{}, 7));
                        backgroundBitmap = bitmap;
                        imageView.setImageBitmap(backgroundBitmap);
                    }
                });
            } else {
                // With neither a bitmap nor a text, only a solid background colour is set.
                adContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 64)));
            }
        }
        Logger.logTrace(StringDecryptor.decode(new byte[]{}, 22), StringDecoder.decode(new byte[]{}, 194));
    }

}
