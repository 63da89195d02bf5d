/*
 * Builds the full-screen end card shown after a landscape video ad. It stacks a stretched cover
 * image, a 40% alpha tint over it, a fixed-width info panel centred on top, a close icon at top
 * right, an ad tag at top left and an element strip pinned to the bottom. The layout is built once
 * from the constructors, and callers then fill it through the setters, most of which forward to
 * the VideoEndViewPortrait panel. onTouchEvent stores the position of each finger lift, and the
 * click listener installed by setBgClick reads those values into the Analysis it hands on, so a
 * click reports where the finger was lifted.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.view.ADTagView;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S3View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.EndingElementView;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 横屏视频的全屏结束页
 */
public class LandscapeFullEndViewNew extends RelativeLayout implements S3View, IFullEndView {

    private String encodedTextC = StringDecryptor.decrypt(new byte[]{}, 10);
    // 视频背景封面
    private ImageView mIvBg;
    // 关闭按钮
    private ImageView mCloseView;
    private ADTagView adTagView;
    // 结束页信息区域
    private VideoEndViewPortrait mVideoEndView;
    // 应用元素
    private EndingElementView endingElementView;

    /**
     * Position of the last finger lift relative to this view; rawX and rawY below hold the same
     * point in screen coordinates. They are written in onTouchEvent and read by the setBgClick
     * listener, and stay 0 until the first lift.
     */
    private int x;
    private int y;
    private int rawX;
    private int rawY;
    private String encodedTextD = StringDecoder.decode(new byte[]{}, 136);
    private String encodedTextE = StringDecryptor.decrypt(new byte[]{}, 57);

    public LandscapeFullEndViewNew(Context context) {
        this(context, null);
    }

    public LandscapeFullEndViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandscapeFullEndViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors chain here, so initView runs for every
        // construction path and every child exists before any setter can be called.
        initView(context);
    }

    private void initView(Context context) {
        mIvBg = new ImageView(context);
        // The cover fills the whole card, and FIT_XY stretches the bitmap to that size without
        // keeping its aspect ratio.
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mIvBg.setLayoutParams(bgParams);
        mIvBg.setScaleType(ImageView.ScaleType.FIT_XY);

        // Text sizes are passed to the panel as given, while most offsets and sizes are first
        // turned from dp into pixels with dip2px.
        mVideoEndView = new VideoEndViewPortrait(context);
        mVideoEndView.setTitleTextSize(TITLE_TEXT_SIZE);
        mVideoEndView.setTitleTextColor(StringDecoder.decode(new byte[]{}, 205));
        mVideoEndView.setTitleTop(TITLE_TOP);
        mVideoEndView.setDescTextSize(DESC_TEXT_SIZE);
        mVideoEndView.setDescTextColor(StringDecryptor.decrypt(new byte[]{}, 176));
        mVideoEndView.setDescTop(DensityUtils.dip2px(context, DESC_TOP));
        mVideoEndView.setDownloadCountTextSize(DOWNLOAD_TEXT_SIZE);
        mVideoEndView.setDownloadTextColor(StringDecryptor.decrypt(new byte[]{}, 249));
        mVideoEndView.setAppSizeTextColor(StringDecryptor.decrypt(new byte[]{}, 6));
        Drawable downloadIcon = AssetsTool.getDrawable(context, StringDecoder.decode(new byte[]{}, 220));
        if (downloadIcon != null) {
            // Bounds come from the drawable's minimum width and intrinsic height run through
            // dip2px; when the asset can't be loaded, the panel is given no download icon at all.
            downloadIcon.setBounds(0, 0, DensityUtils.dip2px(context, downloadIcon.getMinimumWidth()), DensityUtils.dip2px(context, downloadIcon.getIntrinsicHeight()));
            mVideoEndView.setDownloadIcon(downloadIcon);
        }

        mVideoEndView.setStarSize(STAR_WIDTH, STAR_HEIGHT);
        mVideoEndView.setScoreTop(DensityUtils.dip2px(context, SCORE_TOP));
        // 安装按钮的宽度和高度
        mVideoEndView.setInstallTop(DensityUtils.dip2px(context, INSTALL_TOP));
        mVideoEndView.setInstallSize(DensityUtils.dip2px(context, INSTALL_WIDTH), DensityUtils.dip2px(context, INSTALL_HEIGHT));
        mVideoEndView.setPadding(DensityUtils.dip2px(context, PADDING), 0, DensityUtils.dip2px(context, PADDING), 0);
        // The panel is 313dp wide and full height and is centred, so on a wide screen the tinted
        // cover stays visible on both sides.
        RelativeLayout.LayoutParams videoEndViewParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, VIDEO_VIEW_WIDTH), ViewGroup.LayoutParams.MATCH_PARENT);
        videoEndViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoEndView.setLayoutParams(videoEndViewParams);

        // 右上角关闭按钮
        mCloseView = new ImageView(getContext());

        Drawable drawable = AssetsTool.getDrawable(context, StringDecryptor.decrypt(new byte[]{}, 253));
        mCloseView.setBackground(drawable);

        // The close icon is a 40dp square placed 21dp in from the top and right edges.
        int width = DensityUtils.dip2px(context, 40);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(width, width);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.rightMargin = DensityUtils.dip2px(context, CLOSE_MARGIN);
        closeParams.topMargin = DensityUtils.dip2px(context, CLOSE_MARGIN);
        mCloseView.setLayoutParams(closeParams);
        // 广告维度
        adTagView = new ADTagView(getContext());
        int tagPadding = DensityUtils.dip2px(context, 4);
        adTagView.setPadding(tagPadding,0,tagPadding,0);
        // The corner radius reuses the 4dp tag padding, and the eight array entries give every
        // corner the same x and y radius.
        float tagRadius = tagPadding;
        adTagView.setTagBackground(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 74)),
                new float[]{tagRadius, tagRadius, tagRadius, tagRadius, tagRadius, tagRadius, tagRadius, tagRadius});
        adTagView.setTextStyle(12, Color.WHITE);
        RelativeLayout.LayoutParams tagViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tagViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tagViewParams.leftMargin = DensityUtils.dip2px(getContext(), AD_TAG_MARGIN);
        tagViewParams.topMargin = DensityUtils.dip2px(getContext(), AD_TAG_MARGIN_TOP);
        adTagView.setLayoutParams(tagViewParams);
        // 背景封面上的半透明遮罩
        View mVideoBg = new View(context);
        RelativeLayout.LayoutParams videoBgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mVideoBg.setLayoutParams(videoBgParams);
        // A full-size view at 0.4 alpha sits between the cover and the panel to darken the cover
        // behind the text.
        mVideoBg.setAlpha(0.4f);
        mVideoBg.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 121)));

        endingElementView = new EndingElementView(getContext());
        RelativeLayout.LayoutParams elementParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The element strip spans the width minus 23dp on each side and sits 23dp above the bottom
        // edge; its params are passed to addView below rather than set on the view.
        int elementMargin = DensityUtils.dip2px(getContext(), 23);
        elementParams.leftMargin = elementMargin;
        elementParams.rightMargin = elementMargin;
        elementParams.bottomMargin = elementMargin;
        elementParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        elementParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The order of adding sets drawing order: the cover goes first, then the tint, the panel,
        // the close icon and the tag, and the element strip is drawn on top of all.
        addView(mIvBg);
        addView(mVideoBg);
        addView(mVideoEndView);
        addView(mCloseView);
        addView(adTagView);
        addView(endingElementView, elementParams);
    }


    /**
     * 记录抬起时的点击坐标。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is recorded, and every event still goes to super. Because the coordinates
        // are stored before super runs the click, the OnClickListener set in setBgClick already
        // sees the values of the lift that triggered it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                x = (int) event.getX();
                y = (int) event.getY();
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdTag(String adTagLogoUrl, String adTagAction, String adTagText) {
        // The logo bitmap is looked up by URL through MaterialHelper and passed with the tag
        // action and text to the tag view.
        Bitmap bitmap = MaterialHelper.from().getBitmap(adTagLogoUrl);
        adTagView.setNewTagData(bitmap, adTagAction, adTagText,false);
    }

    @Override
    public void setAppElement(ADItemData itemData, boolean textBgColorPadding,String titleColor ) {
        if(endingElementView != null) {
            endingElementView.setDataBg(itemData, textBgColorPadding, titleColor);
        }
    }

    @Override
    public void setAppSize(long size) {
        mVideoEndView.setAppSize(size);
    }

    @Override
    public void setBg(Bitmap background) {
        // A null or recycled bitmap can't be drawn, so in that case the cover is painted plain
        // black instead.
        if (background == null || background.isRecycled()) {
            mIvBg.setBackgroundColor(Color.BLACK);
        } else {
            mIvBg.setImageBitmap(background);
        }
    }

    @Override
    public void setBgClick(final OnADWidgetItemClickListener onViewClickListener) {
        // The listener is set on the card itself, so a click anywhere not taken by a child counts
        // as a background click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    Analysis analysis = new Analysis();
                    try {
                        // If building the Analysis throws, the error is swallowed and the listener
                        // still runs with the plain Analysis created above.
                        analysis = Analysis.defaultInit(rawX, rawY, x, y, false, Constants.TriggerAction.CLICK)
                                .setArea(NativeManager.from().getArea(v))
                                .setStoreParam(NativeManager.from().handlerJump(v));
                    } catch (Throwable e) {
                    }
                    onViewClickListener.onClick(v, analysis);
                }
            }
        });
        // The same listener is also given to the panel's icon, so icon clicks go to the same
        // handler.
        if (mVideoEndView != null) {
            mVideoEndView.setIconClick(onViewClickListener);
        }
    }

    @Override
    public void setBtnClick(final OnADWidgetItemClickListener onViewClickListener) {
        mVideoEndView.setBtnClick(onViewClickListener);
    }

    @Override
    public void setBtnText(ADItemData itemData) {
        mVideoEndView.setBtnText(itemData);
    }

    @Override
    public void setCloseClick(OnClickListener onClickListener) {
        mCloseView.setOnClickListener(onClickListener);
    }

    @Override
    public void setDesc(String desc) {
        mVideoEndView.setDesc(desc);
    }

    @Override
    public void setDownloadCount(String downloadCount) {
        mVideoEndView.setDownloadCount(downloadCount);
    }

    @Override
    public void setIcon(Bitmap background) {
        mVideoEndView.setIcon(background);
    }

    @Override
    public void setIconGif(byte[] gifBytes, File file) {
        mVideoEndView.setIconGif(gifBytes, file);
    }

    @Override
    public void setScore(float score) {
        mVideoEndView.setScore(score);
    }

    @Override
    public void setScoreState(boolean needCountScore) {
        mVideoEndView.setLlScoreState(needCountScore);
    }

    @Override
    public void setTitle(String title) {
        mVideoEndView.setTitle(title);
    }

    @Override
    public void setVideoEndViewECommerce(ADItemData eventItemData, String desc) {
        // The landscape card passes false as the third argument, while the portrait card passes
        // true.
        mVideoEndView.setVideoEndViewECommerce(eventItemData, desc, false);
    }

    @Override
    public View getView() {
        return this;
    }
    /**
     * Dimension constants are in dp and turned into pixels where initView applies them through
     * dip2px.
     */
    private static final int VIDEO_VIEW_WIDTH = 313;

    private static final int CLOSE_MARGIN = 21;

    private static final int AD_TAG_MARGIN = 24;

    private static final int AD_TAG_MARGIN_TOP = 29;

    private static final int TITLE_TEXT_SIZE = 20;
    private static final String TITLE_TEXT_COLOR = null;
    private static final int TITLE_TOP = 18;

    private static final int DESC_TEXT_SIZE = 14;
    private static final String DESC_TEXT_COLOR = null;
    private static final int DESC_TOP = 4;

    private static final int DOWNLOAD_TEXT_SIZE = 13;
    private static final String DOWNLOAD_TEXT_COLOR = null;

    private static final int STAR_WIDTH = 13;
    private static final int STAR_HEIGHT = 14;
    private static final int SCORE_TOP = 26;

    private static final int INSTALL_TOP = 15;
    private static final int INSTALL_WIDTH = 167;
    private static final int INSTALL_HEIGHT = 33;

    private static final int PADDING = 34;

    private static final String AD_TAG_BG_COLOR = null;
}
