/*
 * Builds the full-screen end card shown after a portrait video ad, on a white background. A
 * vertical LinearLayout stacks a 203dp cover image above a VideoEndView panel that takes the
 * remaining height, with a rounded text close button at top right and an element strip pinned to
 * the bottom. The setters mostly forward data to the panel. The ad tag is not built in initView:
 * each setAdTag call creates a feedback view and adds it at top left. onTouchEvent records the
 * last lift position, and the background click listener reads it into the Analysis it passes on.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.feedback.UnifiedFeedBackView;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S3View;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.EndingElementView;
import com.vivo.mobilead.util.DensityUtils;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 竖屏视频的全屏结束页
 */
public class PoriraitFullEndView extends RelativeLayout implements S3View, IFullEndView {

    private String encodedTextC = StringDecryptor.decrypt(new byte[]{}, 61);
    // 视频背景封面
    private ImageView mIvBg;
    // 关闭按钮
    private TextView mCloseView;
    // 结束页信息区域
    private VideoEndView mVideoEndView;
    private LinearLayout mLlVideo;
    // 应用元素
    private EndingElementView endingElementView;
    /**
     * Last lift position relative to this view, with rawX and rawY in screen coordinates. They are
     * written in onTouchEvent, read by the setBgClick listener, and stay 0 until the first lift.
     */
    private int x;
    private int y;
    private int rawX;
    private int rawY;
    private String encodedTextD = StringDecoder.decode(new byte[]{}, 109);
    private String encodedTextE = StringDecoder.decode(new byte[]{}, 62);

    public PoriraitFullEndView(Context context) {
        this(context, null);
    }

    public PoriraitFullEndView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoriraitFullEndView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor path ends here, so all children exist before a setter is used.
        initView(context);
    }

    private void initView(Context context) {
        // This full-size vertical container holds the cover and the panel, so the two share the
        // height while the close button and element strip float over them.
        mLlVideo = new LinearLayout(context);
        RelativeLayout.LayoutParams mLlVideoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLlVideo.setOrientation(LinearLayout.VERTICAL);
        mLlVideo.setLayoutParams(mLlVideoParams);
        setBackgroundColor(Color.WHITE);
        mIvBg = new ImageView(context);
        LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, BG_HEIGHT));
        mIvBg.setLayoutParams(bgParams);
        // The cover has a fixed 203dp height, and CENTER_CROP keeps the bitmap's aspect ratio by
        // cropping whatever overflows.
        mIvBg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mVideoEndView = new VideoEndView(context);
        mVideoEndView.setTitleTextSize(TITLE_TEXT_SIZE);
        mVideoEndView.setTitleTop(DensityUtils.dip2px(context, TITLE_TOP));
        mVideoEndView.setDescTextSize(DESC_TEXT_SIZE);
        mVideoEndView.setDescTop(DensityUtils.dip2px(context, DESC_TOP));
        mVideoEndView.setScoreTop(DensityUtils.dip2px(context, SCORE_TOP));
        mVideoEndView.setDownloadCountTextSize(DOWNLOAD_TEXT_SIZE);
        mVideoEndView.setStarSize(STAR_WIDTH, STAR_HEIGHT);
        mVideoEndView.setInstallTop(DensityUtils.dip2px(context, INSTALL_TOP));
        mVideoEndView.setInstallSize(DensityUtils.dip2px(context, INSTALL_WIDTH), DensityUtils.dip2px(context, INSTALL_HEIGHT));
        mVideoEndView.setPadding(DensityUtils.dip2px(context, PADDING), 0, DensityUtils.dip2px(context, PADDING), 0);
        // A height of 0 with weight 1 gives the panel all the height the cover leaves over; in a
        // 700dp tall card, for example, the panel gets 497dp.
        LinearLayout.LayoutParams videoEndViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        videoEndViewParams.weight = 1;
        mVideoEndView.setLayoutParams(videoEndViewParams);

        mLlVideo.addView(mIvBg);
        mLlVideo.addView(mVideoEndView);

        mCloseView = new TextView(getContext());
        // The size unit is set to dip explicitly, so 18 means 18dp rather than the default scaled
        // units.
        mCloseView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CLOSE_TEXT_SIZE);
        mCloseView.setTextColor(Color.WHITE);
        mCloseView.setText(StringDecoder.decode(new byte[]{}, 235));
        // The padding of 16dp on the sides and 7dp above and below sets the button's size around
        // its text.
        mCloseView.setPadding(DensityUtils.dip2px(context, CLOSE_PADDING_HORIZONAL), DensityUtils.dip2px(context, CLOSE_PADDING_VERTICAL), DensityUtils.dip2px(context, CLOSE_PADDING_HORIZONAL), DensityUtils.dip2px(context, CLOSE_PADDING_VERTICAL));
        // The rounded background is built by DynamicUtil from CLOSE_RADIUS and a colour string.
        GradientDrawable drawable = DynamicUtil.getDynamicDrawable(context, CLOSE_RADIUS, StringDecryptor.decrypt(new byte[]{}, 41));
        mCloseView.setBackground(drawable);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.rightMargin = DensityUtils.dip2px(context, CLOSE_MARGIN);
        closeParams.topMargin = DensityUtils.dip2px(context, CLOSE_MARGIN);
        mCloseView.setLayoutParams(closeParams);

        endingElementView = new EndingElementView(context);
        RelativeLayout.LayoutParams elementParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int elementMargin = DensityUtils.dip2px(getContext(), 23);
        elementParams.leftMargin = elementMargin;
        elementParams.rightMargin = elementMargin;
        elementParams.bottomMargin = elementMargin;
        elementParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        elementParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The stack is added first, so the close button and the element strip draw above it, and a
        // feedback view added later by setAdTag draws above all three.
        addView(mLlVideo);
        // 右上角关闭按钮
        addView(mCloseView);
        addView(endingElementView, elementParams);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is stored, before super handles the event, so the click listener sees the
        // coordinates of the lift that caused the click.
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
        // Each call adds another feedback view to the card instead of updating an existing one.
        showFeedbackLogo(adTagLogoUrl, adTagAction, adTagText);
    }

    @Override
    public void setAppElement(ADItemData itemData, boolean textBgColorPadding, String titleColor) {
        if (endingElementView != null) {
            endingElementView.setDataBg(itemData, textBgColorPadding,titleColor);
        }
    }

    @Override
    public void setAppSize(long size) {
        mVideoEndView.setAppSize(size);
    }

    @Override
    public void setBg(Bitmap background) {
        // The bitmap goes to the cover as given; unlike the landscape card, there is no black
        // fallback for a null or recycled bitmap.
        mIvBg.setImageBitmap(background);
    }

    @Override
    public void setBgClick(final OnADWidgetItemClickListener onViewClickListener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the Analysis is built before the null check on the listener; if building it
                // throws, the plain Analysis is passed on.
                Analysis analysis = new Analysis();
                try {
                    analysis = Analysis.defaultInit(rawX, rawY, x, y, false, Constants.TriggerAction.CLICK)
                            .setArea(NativeManager.from().getArea(v))
                            .setStoreParam(NativeManager.from().handlerJump(v));
                } catch (Throwable e) {
                }
                if (onViewClickListener != null) {
                    onViewClickListener.onClick(v, analysis);
                }
            }
        });
        // The same listener also handles clicks on the panel's icon.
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
    public View getView() {
        return this;
    }

    @Override
    public void setVideoEndViewECommerce(ADItemData eventItemData, String desc) {
        // The portrait card passes true as the third argument, where the landscape card passes
        // false.
        mVideoEndView.setVideoEndViewECommerce(eventItemData, desc, true);
    }

    /**
     * Holds only the feedback view created by the latest setAdTag call.
     */
    private UnifiedFeedBackView feedBackView;

    public void showFeedbackLogo(String adTagLogoUrl, String adTagAction, String adTagText) {
        // The builder makes the feedback view from the logo URL, action and text, and
        // getSimpleView returns the view that is added.
        feedBackView = new UnifiedFeedBackView.BuilderNewFeedBack(getContext(), adTagLogoUrl, adTagAction, adTagText)
                .getSimpleView();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The same 20dp margin is used from the left edge and the top edge.
        lp.leftMargin = DensityUtils.dip2px(getContext(), AD_TAG_MARGIN);
        lp.topMargin = DensityUtils.dip2px(getContext(), AD_TAG_MARGIN);
        addView(feedBackView, lp);
    }

    /**
     * Height in dp of the cover image at the top of the stack.
     */
    private static final int BG_HEIGHT = 203;

    private static final String CLOSE_BG_COLOR = null;
    private static final int CLOSE_MARGIN = 15;
    private static final int CLOSE_PADDING_HORIZONAL = 16;
    private static final int CLOSE_PADDING_VERTICAL = 7;
    private static final int CLOSE_TEXT_SIZE = 18;
    private static final int CLOSE_RADIUS = 18;

    private static final int AD_TAG_MARGIN = 20;

    private static final String AD_TAG_BG_COLOR = null;
    private static final int AD_TAG_PADDING = 5;

    private static final int TITLE_TEXT_SIZE = 20;
    private static final int TITLE_TOP = 12;

    private static final int DESC_TEXT_SIZE = 14;
    private static final int DESC_TOP = 4;

    private static final int DOWNLOAD_TEXT_SIZE = 13;

    private static final int STAR_WIDTH = 13;
    private static final int STAR_HEIGHT = 14;
    private static final int SCORE_TOP = 27;

    private static final int INSTALL_TOP = 15;
    private static final int INSTALL_WIDTH = 167;
    private static final int INSTALL_HEIGHT = 33;

    private static final int PADDING = 34;
}
