/*
 * Builds an ad banner view and fills it with one of four layouts chosen from the ad data: app
 * details with extra elements, plain app info, a text-only layout, or an image layout with a
 * blurred background. render is the entry point. It stores the ad, calls initView to rebuild the
 * shared child views, runs one layout method, then adds the close button, the optional deploy hot
 * areas and the feedback view. The layout methods reuse the child views held in fields, so
 * initView must run first. updateCloseBtn must run before renderDeployCloseView, which reads
 * ivClose and mDeployCloseWrapper. Every click is forwarded to the inherited mBannerClickListener
 * as a background, button or close click.
 */
package com.vivo.mobilead.unified.base.view.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.DeployClickBtnInfo;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.ad.view.DeployHotView;
import com.vivo.ad.view.GifView;
import com.vivo.ad.view.PrivacyAndPermission;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.AdGifView;
import com.vivo.mobilead.unified.base.view.area.BtnAdInstallView;
import com.vivo.mobilead.unified.base.view.area.BtnDeployHotView;
import com.vivo.mobilead.util.ADECommerceMarkUtils;
import com.vivo.mobilead.util.AdDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.Fastblur;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.util.List;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class BannerAdView33 extends BaseBannerAdView implements S8View {

    /**
     * Container created by whichever layout method render picks; each render replaces it with a
     * new one.
     */
    private RelativeLayout rootView;

    /**
     * Icon view. initView gives it a generated id so renderAppView and renderAppViewHasFive can
     * place the text column to its right with RIGHT_OF.
     */
    private AdGifView ivAvatar;
    private TextView tvTitle;
    private TextView tvScore;
    private TextView tvDownloadCount;
    private TextView tvDesc;
    private TextView tvVersion;
    private TextView tvAppSize;
    private TextView tvDeveloper;
    private ImageView ivStar;
    private ImageView ivDownload;

    private BtnAdInstallView adInstallView;
    /**
     * The ad from the latest render call; the click listeners read this field when a click
     * happens, so they always report the ad currently shown.
     */
    private ADItemData adItemData;
    /**
     * Holds the install button and, when configured, the button hot area; its generated id anchors
     * the LEFT_OF rules that keep the text away from the button.
     */
    private RelativeLayout mClickDeployWrapper;
    private PrivacyAndPermission privacyAndPermission;

    /**
     * Kept in a field so a later renderDeployClickView can remove the previous hot area before
     * adding a new one.
     */
    private BtnDeployHotView mClickHotAreaView;
    /**
     * Recreated by updateCloseBtn on every render; renderDeployCloseView adds the close hot area
     * into it.
     */
    private RelativeLayout mDeployCloseWrapper;
    private DeployHotView mCloseHotAreaView;
    private ImageView ivClose;
    private String mLabelText = StringDecryptor.decrypt2(new byte[]{}, 19);

    private String mTagText = StringDecoder.decode(new byte[]{}, 55);
    private String mSourceText = StringDecoder.decode(new byte[]{}, 25);
    public BannerAdView33(Context context) {
        this(context, null);
    }

    public BannerAdView33(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No child views are built here; they are created later by render through initView, so the
     * view is empty until render is called.
     */
    public BannerAdView33(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns a new bitmap of the same size whose corners are rounded with radius round, in
     * pixels. It draws an opaque rounded rectangle first, then draws the source over it so that
     * only pixels inside that shape remain. ARGB_4444 uses half the memory of ARGB_8888 but has
     * less colour depth.
     */
    private Bitmap bitmapRound(Bitmap bitmap,float round) {
        //根据原始位图绘制一个带圆角的矩形位图
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);    //设置画笔无锯齿
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        canvas.drawARGB(0, 0, 0, 0); //填充整个Canvas
        canvas.drawRoundRect(rectF, round, round, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle was drawn. It is set after
        // drawRoundRect because the mask itself must be drawn normally.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rectF, paint);
        return output;
    }

    /**
     * Adds a suffix string to the download count when the count is non-empty; a null appInfo or an
     * empty count returns the fallback string instead.
     */
    private String getDownloadCount(NormalAppInfo appInfo) {
        if (appInfo != null && (!TextUtils.isEmpty(appInfo.getDownloadCount()))) {
            return appInfo.getDownloadCount() + StringDecryptor.decrypt2(new byte[]{}, 64);
        } else {
            return StringDecryptor.decrypt2(new byte[]{}, 182);
        }
    }

    /**
     * Fixed banner height of 90dp, also used as the height of rootView and of the blurred
     * background bitmap.
     */
    @Override
    public int getDefaultHeight() {
        return DensityUtils.dip2px(getContext(), 90f);
    }

    /**
     * The width is the smaller of 360dp and the device's short edge, minus 15dp on each side. For
     * example, on a 1080×2340 screen at density 3, 360dp is 1080px, the short edge is 1080px, and
     * 1080 − 45×2 gives 990px.
     */
    @Override
    public int getDefaultWidth() {
        return Math.min(DensityUtils.dip2px(getContext(), 360), Math.min(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight())) - DensityUtils.dip2px(getContext(), 15f) * 2;
    }

    /**
     * Shared by the install button and the button hot area. It reports onBtnClick with the current
     * adItemData and does nothing if no banner listener is set.
     */
    private final OnADWidgetItemClickListener mOnADWidgetClickListener = new OnADWidgetItemClickListener() {
        @Override
        public void onClick(View view, Analysis analysis) {
            if (mBannerClickListener != null) {
                mBannerClickListener.onBtnClick(adItemData, analysis);
            }
        }
    };

    /**
     * Attached either to ivClose or to the close hot area; renderDeployCloseView moves it so that
     * only one of them reports the close.
     */
    private final View.OnClickListener mOnCloseClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mBannerClickListener != null) {
                mBannerClickListener.onCloseClick();
            }
        }
    };

    @Override
    public void render(ADItemData adItemData, int adLogoPosition) {
        this.adItemData = adItemData;
        initView(getContext());
        // Only non-app ads change this value; it chooses between the text-only layout and the
        // image layout.
        boolean noPic = true;
        // The extra-elements layout needs an app, rpk or appointment ad that also passes
        // FiveElementCheckUtil; any other app-type ad gets the plain app layout.
        boolean hasFive = (adItemData.isAppAd() || adItemData.isRpkAd() || adItemData.isAppointmentAd()) && FiveElementCheckUtil.shouldShowElement(adItemData);
        boolean show = adItemData.isAppAd() || adItemData.isRpkAd() || adItemData.isAppointmentAd();
        if (show) {
            if (hasFive) {
                renderAppViewHasFive(adItemData);
            } else {
                renderAppView(adItemData);
            }
        } else {
            // For non-app ads, at least one image URL selects the image layout. A missing
            // material, a null list or an empty list falls back to the text-only layout.
            AdMaterial adMaterial = adItemData.getAdMaterial();
            if (adMaterial != null) {
                List<String> urlArray = adMaterial.getImageUrls();
                if (urlArray != null && urlArray.size() > 0) {
                    noPic = false;
                }
            }

            if (noPic) {
                renderWebView(adItemData);
            } else {
                renderAppViewSelf(adItemData);
            }
        }
        // The close button is rebuilt after the layout. renderDeployCloseView then reads the new
        // ivClose, so this order must stay.
        updateCloseBtn();
        renderDeployClickView(adItemData);
        renderDeployCloseView(adItemData);
        // Clears the feedback view reference left by a previous render before setFeedBackView
        // attaches one for this ad.
        feedBackView = null;
        setFeedBackView(this, adItemData);
    }

    private void initView(Context context) {
        // Removes everything from a previous render, so calling render again replaces the layout
        // instead of stacking a second one.
        removeAllViews();
        // A background click builds its Analysis from the inherited touch coordinates rawX, rawY,
        // x and y. If building it throws, the plain new Analysis is sent, so the click is still
        // reported.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBannerClickListener != null) {
                    Analysis analysis = new Analysis();
                    try {

                        analysis = Analysis.defaultInit(rawX, rawY, x, y, false, Constants.TriggerAction.CLICK).setStoreParam(NativeManager.from().handlerJump(v)).setArea(NativeManager.from().getArea(v));
                    } catch (Throwable throwable) {
                    }
                    mBannerClickListener.onBgClick(adItemData,analysis);
                }
            }
        });

        // Rounded background with a 16dp radius. For image ads it is later replaced by the blurred
        // bitmap set in renderAppViewSelf.
        Drawable materialDrawable = DynamicUtil.getDynamicDrawable(getContext(), 16f, StringDecoder.decode(new byte[]{}, 18));
        this.setBackground(materialDrawable);

        //头像部分
        ivAvatar = new AdGifView(context, DensityUtils.dip2px(context, 15f));
        // The 60dp icon plus 14dp top and bottom margins totals 88dp, which fits inside the 90dp
        // banner height.
        int width = DensityUtils.dip2px(context, 60f);
        int margin = DensityUtils.dip2px(context, 14f);
        RelativeLayout.LayoutParams avatarLayoutParams = new RelativeLayout.LayoutParams(width, width);
        avatarLayoutParams.leftMargin = DensityUtils.dip2px(context, 15f);
        avatarLayoutParams.topMargin = margin;
        avatarLayoutParams.bottomMargin = margin;
        ivAvatar.setLayoutParams(avatarLayoutParams);
        ivAvatar.setId(ViewUtils.generateViewId());
        ivAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
        // A tap on the icon is reported as a background click, not as a button click.
        ivAvatar.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                if (mBannerClickListener != null) {
                    mBannerClickListener.onBgClick(adItemData,analysis);
                }

            }
        });
        //应用名文字部分
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setSingleLine();
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        //星级部分
        ivStar = new ImageView(context);
        LinearLayout.LayoutParams starImgLp = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 8f), DensityUtils.dip2px(context, 9f));
        starImgLp.rightMargin = DensityUtils.dip2px(context, 3f);
        ivStar.setImageDrawable(AssetsTool.getDrawable(context, StringDecryptor.decrypt2(new byte[]{}, 185)));
        ivStar.setScaleType(ImageView.ScaleType.FIT_XY);
        ivStar.setLayoutParams(starImgLp);
        //分数部分
        tvScore = new TextView(context);
        tvScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        tvScore.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 174)));
        tvScore.setSingleLine();
        // Removing the font padding keeps the short score text from sitting taller than the 9dp
        // star next to it in the row.
        tvScore.setIncludeFontPadding(false);

        //下载量部分
        tvDownloadCount = new TextView(context);
        tvDownloadCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        tvDownloadCount.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 75)));
        tvDownloadCount.setSingleLine();
        tvDownloadCount.setAlpha(0.7f);
        tvDownloadCount.setIncludeFontPadding(false);

        //下载图标
        ivDownload = new ImageView(context);
        ivDownload.setImageDrawable(AssetsTool.getDrawable(context, StringDecryptor.decrypt2(new byte[]{}, 154)));
        // Small download icon placed after the download count with a 4.3dp gap.
        LinearLayout.LayoutParams downImgLp = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 7.42f), DensityUtils.dip2px(context, 7.4f));
        downImgLp.leftMargin = DensityUtils.dip2px(context, 4.3f);
        ivDownload.setScaleType(ImageView.ScaleType.FIT_XY);
        ivDownload.setLayoutParams(downImgLp);

        //描述部分
        tvDesc = new TextView(context);
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        tvDesc.setTextColor(Color.BLACK);
        tvDesc.setAlpha(0.5f);
        tvDesc.setSingleLine();
        tvDesc.setEllipsize(TextUtils.TruncateAt.END);

        //版本 包大小 开发者信息部分
        tvVersion = new TextView(context);
        tvVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        tvVersion.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 102)));
        tvVersion.setSingleLine();
        tvVersion.setAlpha(0.5f);

        // Version, size and developer views are used only by renderAppViewHasFive; the other
        // layouts leave them unattached.
        tvAppSize = new TextView(context);
        tvAppSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        tvAppSize.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 249)));
        tvAppSize.setSingleLine();
        tvAppSize.setAlpha(0.5f);

        tvDeveloper = new TextView(context);
        tvDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
        tvDeveloper.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 53)));
        tvDeveloper.setSingleLine();
        tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);
        //按钮部分
        mClickDeployWrapper = new RelativeLayout(getContext());
        // Right-aligned, vertically centred, 15dp from the right edge. renderAppView and
        // renderAppViewHasFive keep these params, while renderWebView and renderAppViewSelf pass
        // their own when adding the wrapper.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        adInstallView = new BtnAdInstallView(context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        adInstallView.setLayoutParams(layoutParams2);
        // The id must be set before the layout methods call getId for their LEFT_OF rules; a
        // wrapper without an id would leave those rules unresolved.
        mClickDeployWrapper.setId(ViewUtils.generateViewId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = DensityUtils.dip2px(context, 15f);
        mClickDeployWrapper.setLayoutParams(layoutParams);
        mClickDeployWrapper.addView(adInstallView);
        // The button reports clicks through the shared listener until renderDeployClickView may
        // move that role to a hot area.
        adInstallView.setOnAWClickListener(mOnADWidgetClickListener);
    }

    /**
     * Text-only layout with title and summary on the left and the install button on the right,
     * sized to the default banner width and height.
     */
    private void renderWebView(ADItemData adItemData) {
        Context context = getContext();
        rootView = new RelativeLayout(context);
        addView(rootView, getDefaultWidth(), getDefaultHeight());

        LinearLayout infoContainer = new LinearLayout(context);
        infoContainer.setOrientation(LinearLayout.VERTICAL);
        infoContainer.addView(tvTitle);
        infoContainer.addView(tvDesc);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.leftMargin = DensityUtils.dip2px(context, 24f);
        // The 27dp top and bottom margins together with vertical centring leave room for two text
        // lines inside the 90dp height.
        layoutParams1.topMargin = layoutParams1.bottomMargin = DensityUtils.dip2px(context, 27f);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // With ALIGN_PARENT_LEFT and LEFT_OF both set, the text column's width is bounded by the
        // button, so the single-line texts ellipsize instead of running under it.
        layoutParams1.addRule(RelativeLayout.LEFT_OF, mClickDeployWrapper.getId());
        rootView.addView(infoContainer, layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.rightMargin = DensityUtils.dip2px(context, 15f);
        // Passing new params here replaces the ones set in initView; both place the wrapper at the
        // right, vertically centred, with a 15dp margin.
        rootView.addView(mClickDeployWrapper, layoutParams2);

        AdMaterial adMaterial = adItemData.getAdMaterial();
        if (adMaterial != null) {
            String title = adMaterial.getTitle();
            // The title goes through ADECommerceMarkUtils; if the material is null, the title view
            // keeps no text.
            ADECommerceMarkUtils.setECommerceTextView(getContext(),adItemData,tvTitle,title);
        }
        tvDesc.setText(getSummary(adItemData));

        // Each layout resets the button in the same order: clear it, centre it, then fill its text
        // from the ad.
        adInstallView.clear();
        adInstallView.setBtnMiddle();
        adInstallView.setText(adItemData);
    }

    /**
     * App layout with the icon on the left, then title, a row with star score and download count,
     * and the summary, plus the install button on the right.
     */
    private void renderAppView(ADItemData adItemData) {
        Context context = getContext();
        rootView = new RelativeLayout(context);
        addView(rootView, getDefaultWidth(), getDefaultHeight());

        LinearLayout infoContainer = new LinearLayout(context);
        infoContainer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int paddingLeft10 = DensityUtils.dip2px(context, 10f);
        int paddingRight11 = DensityUtils.dip2px(context, 11f);
        layoutParams1.leftMargin = paddingLeft10;
        layoutParams1.rightMargin = paddingRight11;
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        // The text column sits between the icon and the button; RelativeLayout resolves these id
        // rules whatever order the children are added in.
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, ivAvatar.getId());
        layoutParams1.addRule(RelativeLayout.LEFT_OF, mClickDeployWrapper.getId());

        LinearLayout nameLayout = new LinearLayout(context);
        nameLayout.setGravity(Gravity.CENTER_VERTICAL);
        nameLayout.setOrientation(LinearLayout.HORIZONTAL);
        nameLayout.addView(ivStar);
        nameLayout.addView(tvScore);
        // Thin 1×8dp divider between the score and the download count, drawn at 70% opacity.
        View lineView = new View(context);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 1f), DensityUtils.dip2px(context, 8f));
        layoutParams3.leftMargin = DensityUtils.dip2px(context, 7f);
        layoutParams3.rightMargin = DensityUtils.dip2px(context, 7f);
        layoutParams3.topMargin = DensityUtils.dip2px(context, 0.33f);
        lineView.setLayoutParams(layoutParams3);
        lineView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 155)));
        lineView.setAlpha(0.7f);
        nameLayout.addView(lineView);
        nameLayout.addView(tvDownloadCount);
        nameLayout.addView(ivDownload);

        infoContainer.addView(tvTitle);
        int padding4 = DensityUtils.dip2px(context, 4f);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = padding4;
        infoContainer.addView(nameLayout, layoutParams2);
        LinearLayout.LayoutParams descLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descLayoutParams.topMargin = padding4;
        infoContainer.addView(tvDesc, descLayoutParams);

        rootView.addView(ivAvatar);
        rootView.addView(infoContainer, layoutParams1);
        // The wrapper is added with the params set in initView, which align it to the parent's
        // right edge.
        rootView.addView(mClickDeployWrapper);

        // The icon loads asynchronously; it stays empty until loadGif's callback posts the result.
        loadGif(ivAvatar, AdDataUtil.getIconUrl(adItemData));
        AdMaterial adMaterial = adItemData.getAdMaterial();
        if (adMaterial != null) {
            String title = adMaterial.getTitle();
            ADECommerceMarkUtils.setECommerceTextView(getContext(),adItemData,tvTitle,title);
        }
        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        if (normalAppInfo != null) {
            // Appointment ads, and ads without app info, hide the whole score row; other ads show
            // the score turned into text and the formatted download count.
            if (adItemData.isAppointmentAd()) {
                nameLayout.setVisibility(View.GONE);
            } else {
                tvScore.setText(normalAppInfo.getScore() + "");
                tvDownloadCount.setText(getDownloadCount(normalAppInfo));
            }
        } else {
            nameLayout.setVisibility(View.GONE);
        }
        tvDesc.setText(getSummary(adItemData));

        adInstallView.clear();
        adInstallView.setBtnMiddle();
        adInstallView.setText(adItemData);
    }

    private void updateCloseBtn() {
        // A new wrapper and icon are built on every render, because initView removed the previous
        // ones along with all other children.
        mDeployCloseWrapper = new RelativeLayout(this.getContext());

        ivClose = new ImageView(this.getContext());
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(DensityUtils.dip2px(this.getContext(), 16f), DensityUtils.dip2px(this.getContext(), 16f));
        ivClose.setLayoutParams(layoutParams1);
        ivClose.setImageDrawable(AssetsTool.getDrawable(this.getContext(), StringDecryptor.decrypt2(new byte[]{}, 24)));
        ivClose.setOnClickListener(mOnCloseClickListener);

        FrameLayout.LayoutParams mClickDeployWrapperParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        mClickDeployWrapperParams.leftMargin = DensityUtils.dip2px(this.getContext(), 8);
        mClickDeployWrapperParams.topMargin = DensityUtils.dip2px(this.getContext(), 2.33f);

        // Adding to the RelativeLayout wrapper turns the FrameLayout params into RelativeLayout
        // params; renderDeployCloseView's instanceof check depends on that.
        mDeployCloseWrapper.addView(ivClose);
        // The wrapper sits 8dp from the left and 2.33dp from the top, at the banner's top-left
        // corner.
        addView(mDeployCloseWrapper, mClickDeployWrapperParams);
    }

    /**
     * App layout that shows version and size in one row, and developer name, a divider and
     * privacy/permission links in a second row, below the app name.
     */
    private void renderAppViewHasFive(ADItemData adItemData) {
        Context context = getContext();
        rootView = new RelativeLayout(context);
        addView(rootView, getDefaultWidth(), getDefaultHeight());

        LinearLayout infoContainer = new LinearLayout(context);
        infoContainer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int paddingLeft10 = DensityUtils.dip2px(context, 10f);
        int paddingRight11 = DensityUtils.dip2px(context, 11f);
        layoutParams1.leftMargin = paddingLeft10;
        layoutParams1.rightMargin = paddingRight11;
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, ivAvatar.getId());
        layoutParams1.addRule(RelativeLayout.LEFT_OF, mClickDeployWrapper.getId());

        LinearLayout nameLayout = new LinearLayout(context);
        nameLayout.setGravity(Gravity.CENTER_VERTICAL);
        nameLayout.setOrientation(LinearLayout.HORIZONTAL);

        nameLayout.addView(tvVersion);
        View lineView = new View(context);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 1f), DensityUtils.dip2px(context, 10f));
        layoutParams3.leftMargin = DensityUtils.dip2px(context, 7f);
        layoutParams3.rightMargin = DensityUtils.dip2px(context, 7f);
        lineView.setLayoutParams(layoutParams3);
        lineView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 78)));
        nameLayout.addView(lineView);
        nameLayout.addView(tvAppSize);

        LinearLayout appSizeLayout = new LinearLayout(context);
        appSizeLayout.setOrientation(LinearLayout.HORIZONTAL);
        appSizeLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams developerLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the developer name take the space left in the row and ellipsize, while the
        // divider and privacy view keep weight 0.
        developerLayoutParam.weight = 1;
        appSizeLayout.addView(tvDeveloper,developerLayoutParam);

        View appSizeLineView = new View(context);
        int margin = DensityUtils.dip2px(context,4);
        LinearLayout.LayoutParams appSizeLineLayoutParam = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 1f), DensityUtils.dip2px(context, 8f));
        appSizeLineLayoutParam.leftMargin = margin;
        appSizeLineLayoutParam.rightMargin = margin;
        appSizeLineLayoutParam.weight = 0;
        appSizeLineView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 13)));
        appSizeLayout.addView(appSizeLineView,appSizeLineLayoutParam);

        LinearLayout.LayoutParams appSafeLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        appSafeLayoutParam.weight = 0;
        privacyAndPermission = new PrivacyAndPermission(getContext());
        // The privacy view gets its text colour and a text size of 9, matching the 9dp developer
        // text beside it.
        privacyAndPermission.updatePrivacy(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 21)),9);
        privacyAndPermission.setId(ViewUtils.generateViewId());
        appSizeLayout.addView(privacyAndPermission,appSafeLayoutParam);

        infoContainer.addView(tvTitle);
        int padding4 = DensityUtils.dip2px(context, 4f);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = padding4;
        infoContainer.addView(nameLayout, layoutParams2);

        LinearLayout.LayoutParams appSizeLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        appSizeLayoutParam.topMargin = padding4;
        infoContainer.addView(appSizeLayout, appSizeLayoutParam);

        rootView.addView(ivAvatar);
        rootView.addView(infoContainer, layoutParams1);
        rootView.addView(mClickDeployWrapper);

        loadGif(ivAvatar, AdDataUtil.getIconUrl(adItemData));
        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        if (normalAppInfo != null) {
            if (adItemData.isAppointmentAd()) {
                nameLayout.setVisibility(View.GONE);
                // Appointment ads hide the version/size row but still take the title from the app
                // name.
                ADECommerceMarkUtils.setECommerceTextView(getContext(),adItemData,tvTitle,normalAppInfo.getName());
            } else {
                if (!TextUtils.isEmpty(normalAppInfo.getVersionName())) {
                    String version =StringDecoder.decode(new byte[]{},66) + normalAppInfo.getVersionName();
                    // The prefix plus the version name is cut to its first 8 characters, prefix
                    // included. For example, a 10-character combined string keeps characters 0 to
                    // 7.
                    if (version.length() > 8) { //版本最多显示8个字符
                        version = version.substring(0,8);
                    }
                    tvVersion.setText(version);
                }
                // Integer division by 1024 truncates. For example, 5300 gives 5 and 800 gives 0,
                // which is raised to 1 so the size never shows as zero or negative.
                int size = (int) (normalAppInfo.getSize() / 1024 );
                if (size <= 0 ){
                    size = 1;
                }
                tvAppSize.setText(size + StringDecoder.decode(new byte[]{},202));
                tvDeveloper.setText(normalAppInfo.getDeveloper());
                ADECommerceMarkUtils.setECommerceTextView(getContext(),adItemData,tvTitle,normalAppInfo.getName());
            }
        } else {
            // Without app info, this path sets no title text, because the title comes only from
            // the app name here.
            nameLayout.setVisibility(View.GONE);
        }
        // The privacy view receives the ad and the inherited mSourceAppend even when app info is
        // missing.
        privacyAndPermission.setAdItemData(adItemData,mSourceAppend);

        adInstallView.clear();
        adInstallView.setBtnMiddle();
        adInstallView.setText(adItemData);
    }

    /**
     * Image layout. A framed container at banner size holds a 52dp strip of white, shadowed text
     * and the button. The first image becomes the strip background, and a blurred, rounded copy
     * becomes this view's background.
     */
    private void renderAppViewSelf(final ADItemData adItemData) {
        final Context context = getContext();

        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams selfLayoutParams = new FrameLayout.LayoutParams(getDefaultWidth(), getDefaultHeight());
        Drawable shapeDrawable = DynamicUtil.getDynamicDrawable(context, 16, StringDecryptor.decrypt2(new byte[]{}, 125));
        frameLayout.setBackground(shapeDrawable);
        addView(frameLayout, selfLayoutParams);

        rootView = new RelativeLayout(context);


        LinearLayout infoContainer = new LinearLayout(context);
        infoContainer.setOrientation(LinearLayout.VERTICAL);
        // These changes override the black text set in initView. Because initView makes new text
        // views on each render, the white style does not carry over to other layouts.
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setShadowLayer(4, 0, 4, Color.parseColor(StringDecoder.decode(new byte[]{}, 45)));
        tvDesc.setTextColor(Color.WHITE);
        tvDesc.setTypeface(Typeface.DEFAULT_BOLD);
        tvDesc.setShadowLayer(4, 0, 4, Color.parseColor(StringDecoder.decode(new byte[]{}, 243)));
        // Resets the 0.5 alpha set in initView so the white summary is fully opaque over the
        // image.
        tvDesc.setAlpha(1.0f);

        infoContainer.addView(tvTitle);
        infoContainer.addView(tvDesc);
        RelativeLayout.LayoutParams infoContainer_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        infoContainer_layoutParams.leftMargin = DensityUtils.dip2px(context, 24f);
        infoContainer_layoutParams.topMargin = infoContainer_layoutParams.bottomMargin = DensityUtils.dip2px(context, 27f);
        infoContainer_layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        infoContainer_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        infoContainer_layoutParams.addRule(RelativeLayout.LEFT_OF, mClickDeployWrapper.getId());
        rootView.addView(infoContainer, infoContainer_layoutParams);


        RelativeLayout.LayoutParams mClickDeployWrapperParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mClickDeployWrapperParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mClickDeployWrapperParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mClickDeployWrapperParams.rightMargin = DensityUtils.dip2px(context, 15f);
        rootView.addView(mClickDeployWrapper, mClickDeployWrapperParams);

        adInstallView.clear();
        adInstallView.setBtnMiddle();
        adInstallView.setText(adItemData);

        AdMaterial adMaterial = adItemData.getAdMaterial();
        if (adMaterial != null) {
            String title = adMaterial.getTitle();
            ADECommerceMarkUtils.setECommerceTextView(getContext(),adItemData,tvTitle,title);
            List<String> imageUrls = adMaterial.getImageUrls();
            if (imageUrls != null && !imageUrls.isEmpty()) {
                final String imageUrl = imageUrls.get(0);
                // A null bitmap from MaterialHelper skips both backgrounds, leaving the frame's
                // drawable and the rounded background from initView.
                Bitmap bitmap = MaterialHelper.from().getBitmap(imageUrl);
                if (bitmap != null) {
                    rootView.setBackground(new BitmapDrawable(bitmap));

                    // The image is centre-cropped to the banner size before blurring, so the
                    // blurred bitmap matches the view it fills.
                    final Bitmap blurBitmap = Fastblur.centerCrop(bitmap, getDefaultWidth(), getDefaultHeight());
                    Fastblur.fastBlur(blurBitmap, 1.0f, 50, new Fastblur.FastBlurListener() {
                        @Override
                        public void onReady(final Bitmap bitmap) {
                            // The blur result arrives in a callback, so the background change is
                            // posted to the view's thread. The 16dp rounding matches the radius of
                            // the other backgrounds.
                            post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {

                                    Bitmap bitmap1 = bitmapRound(bitmap,DensityUtils.dip2px(context,16f));
                                    setBackground(new BitmapDrawable(bitmap1));
                                }
                            });
                        }

                        @Override
                        public void onError() {

                            // If blurring fails, the cropped but unblurred bitmap is rounded and
                            // used instead, so the banner still gets an image background.
                            post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    Bitmap bitmap1 = bitmapRound(blurBitmap,DensityUtils.dip2px(context,16f));
                                    setBackground(new BitmapDrawable(bitmap1));
                                }
                            });
                        }
                    });
                }
            }
        }
        tvDesc.setText(getSummary(adItemData));

        // The text strip is banner-wide, 52dp tall and centred vertically inside the 90dp frame.
        FrameLayout.LayoutParams infoLayoutParams = new FrameLayout.LayoutParams(getDefaultWidth(), DensityUtils.dip2px(context, 52f));
        infoLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        frameLayout.addView(rootView, infoLayoutParams);
    }

    //加载gif
    private void loadGif(final GifView gifView, String iconUrl) {
        // The loader answers through one of two callbacks. Raw bytes with a file are decoded as a
        // GIF with a rounded overlay colour, and a plain bitmap is set directly. Both callbacks
        // post to the view's thread before touching gifView.
        VivoImageloader.get().loadImage(iconUrl, new SimpleImageLoadLoadListener() {
            @Override
            public void onSuccess(String key, final byte[] gif, final File file) {
                post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (gifView != null) {
                            gifView.setGifRoundWithOverlayColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 33)));
                            gifView.decode(gif, file);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String key, final Bitmap logo) {
                post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (gifView != null) {
                            gifView.setImageBitmap(logo);
                        }
                    }
                });
            }
        });
    }

    /**
     * Applies the optional button hot-area config; without it, the install button keeps reporting
     * clicks itself.
     */
    private void renderDeployClickView(ADItemData adItemData) {
        //按钮作热区
        DeployClickBtnInfo.DeployBtnInfo mDeployBtnInfo = adItemData.getDeployClickBtn();
        if (mDeployBtnInfo == null) {
            return;
        }
        // Removes a hot area left by an earlier call so two hot areas never stack in the wrapper.
        if (mClickHotAreaView != null) {
            mClickDeployWrapper.removeView(mClickHotAreaView);
        }
        adInstallView.renderDeployClickView(adItemData,1);
        // With a complete hot area, the button's listener is removed so each tap reaches
        // onBtnClick once, through the hot area only.
        if (mDeployBtnInfo.isHotAreaComplete()) {
            mClickHotAreaView = new BtnDeployHotView(getContext());
            adInstallView.setOnAWClickListener(null);
            mClickHotAreaView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            mClickHotAreaView.setDataToView(mDeployBtnInfo);
            mClickDeployWrapper.addView(mClickHotAreaView);
        }
    }

    /**
     * Applies the optional close-button config: it resizes and centres the close icon, and with a
     * complete hot area it moves the close listener to that hot area.
     */
    private void renderDeployCloseView(ADItemData adItemData) {
        DeployClickBtnInfo.DeployBtnInfo deployCloseBtnInfo = adItemData.getDeployCloseBtnInfo();
        if (deployCloseBtnInfo == null) {
            return;
        }
        mCloseHotAreaView = new DeployHotView(getContext());
        ViewGroup.LayoutParams layoutParams = ivClose.getLayoutParams();
        ivClose.setScaleType(ImageView.ScaleType.FIT_XY);
        // The check passes once ivClose has been added to the RelativeLayout wrapper in
        // updateCloseBtn; it centres the icon and sets the width and height taken from the config.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            //居中
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            int width = deployCloseBtnInfo.getWidth(getContext(),16);
            int height = deployCloseBtnInfo.getHeight(getContext(),16);
            relativeLayoutParams.width = width;
            relativeLayoutParams.height = height;
            ivClose.setLayoutParams(relativeLayoutParams);
        }
        // ivClose loses its listener so that only the hot area, added to the same wrapper, reports
        // the close.
        if (deployCloseBtnInfo.isHotAreaComplete()) { //有热区
            ivClose.setOnClickListener(null);
            mCloseHotAreaView.setDataToView(deployCloseBtnInfo);
            mCloseHotAreaView.setOnClickListener(mOnCloseClickListener);
            mDeployCloseWrapper.addView(mCloseHotAreaView);
        }
    }
}
