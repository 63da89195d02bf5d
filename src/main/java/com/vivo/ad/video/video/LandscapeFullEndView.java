/*
 * Lays out a landscape end screen. A centre-cropped background image fills the view, a fixed-width
 * column on the right holds a styled VideoEndView with an EndingElementView2 at its bottom, and a
 * close button sits at the top right. A feedback logo is added at the top left when setAdTag is
 * called. Most interface setters forward straight to the VideoEndView. onTouchEvent records the
 * coordinates of the last ACTION_UP, and the background click listener reads them to build the
 * Analysis it passes on, so the recorded values come from the gesture that produced the click.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.feedback.UnifiedFeedBackView;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S3View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.EndingElementView2;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;

import java.io.File;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * The view returns itself from getView, so callers can add it to a hierarchy through the interface
 * alone.
 */
public class LandscapeFullEndView extends RelativeLayout implements IFullEndView, S3View {
    private final static String TITLE_TEXT_COLOR = null;
    private final static String DESC_TEXT_COLOR = null;
    private final static String DOWNLOAD_TEXT_COLOR = null;
    private static final String CLOSE_BG_COLOR = null;

    private final static int INSTALL_WIDTH = 167;
    private final static int INSTALL_HEIGHT = 33;
    private final static int TITLE_TEXT_SIZE = 20;

    private final static int DOWNLOAD_TEXT_SIZE = 13;
    private final static int CLOSE_TEXT_SIZE = 18;
    private final static int DESC_TEXT_SIZE = 14;
    private final static int CLOSE_RADIUS = 18;
    private final static int CLOSE_PADDING_HORIZONAL = 16;
    private final static int CLOSE_PADDING_VERTICAL = 7;
    private final static int CLOSE_MARGIN = 15;
    private final static int PADDING = 34;

    private final static int TITLE_TOP = 12;
    private final static int DESC_TOP = 4;
    private final static int SCORE_TOP = 27;
    private final static int INSTALL_TOP = 15;
    private final static int VIDEO_VIEW_WIDTH = 313;

    private final static int STAR_WIDTH = 13;
    private final static int STAR_HEIGHT = 14;

    /**
     * x and y are view-relative and rawX and rawY are screen coordinates of the last finger lift.
     * All four are zero until the first ACTION_UP.
     */
    private int x;
    private int y;
    private int rawX;
    private int rawY;

    private ImageView mIvBg;
    private VideoEndView mVideoEndView;
    private RelativeLayout mRlVideoEndView;
    private TextView mCloseView;
    private EndingElementView2 endingElementView;
    private UnifiedFeedBackView feedBackView;

    private String defaultColor = StringDecryptor.decrypt2(new byte[]{}, 186);
    private String secondaryColor = StringDecoder.decode(new byte[]{}, 241);
    private String accentColor = StringDecryptor.decrypt2(new byte[]{}, 205);

    public LandscapeFullEndView(Context context) {
        this(context, null);
    }

    public LandscapeFullEndView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandscapeFullEndView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        initView(context);
    }

    /**
     * Children are added in the order background, right column, close button, so each later child
     * draws above the earlier ones.
     */
    private void initView(Context context) {
        mIvBg = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mIvBg.setLayoutParams(layoutParams);
        mIvBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mRlVideoEndView = new RelativeLayout(context);

        mVideoEndView = new VideoEndView(context);

        mVideoEndView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 175)));
        // Text sizes are passed as raw constants, while top margins and the install button size
        // are converted to pixels here before VideoEndView receives them.
        mVideoEndView.setTitleTextSize(TITLE_TEXT_SIZE);
        mVideoEndView.setTitleTextColor(StringDecoder.decode(new byte[]{}, 2));
        mVideoEndView.setTitleTop(DensityUtils.dip2px(context, TITLE_TOP));

        mVideoEndView.setDescTextSize(DESC_TEXT_SIZE);
        mVideoEndView.setDescTextColor(StringDecoder.decode(new byte[]{}, 164));

        mVideoEndView.setDescTop(DensityUtils.dip2px(context, DESC_TOP));

        mVideoEndView.setDownloadCountTextSize(DOWNLOAD_TEXT_SIZE);
        mVideoEndView.setDownloadTextColor(StringDecoder.decode(new byte[]{}, 107));
        mVideoEndView.setAppSizeTextColor(StringDecryptor.decrypt2(new byte[]{}, 230));

        // The download icon is optional: it is only handed to VideoEndView when the asset loads.
        Drawable peopleDrawable = AssetsTool.getDrawable(context, StringDecoder.decode(new byte[]{}, 166));
        if (peopleDrawable != null) {
            // Bounds are set explicitly, scaling the drawable's minimum width and intrinsic height
            // with dip2px, because a drawable without bounds draws nothing.
            peopleDrawable.setBounds(0, 0,
                    DensityUtils.dip2px(context, peopleDrawable.getMinimumWidth()),
                    DensityUtils.dip2px(context, peopleDrawable.getIntrinsicHeight()));
            mVideoEndView.setDownloadIcon(peopleDrawable);
        }

        mVideoEndView.setStarSize(STAR_WIDTH, STAR_HEIGHT);

        mVideoEndView.setScoreTop(DensityUtils.dip2px(context, SCORE_TOP));

        mVideoEndView.setInstallTop(DensityUtils.dip2px(context, INSTALL_TOP));
        mVideoEndView.setInstallSize(DensityUtils.dip2px(context, INSTALL_WIDTH),
                DensityUtils.dip2px(context, INSTALL_HEIGHT));

        // The 34dp side padding on a 313dp-wide column leaves 313 − 68 = 245dp for the content.
        mVideoEndView.setPadding(DensityUtils.dip2px(context, PADDING), 0,
                DensityUtils.dip2px(context, PADDING), 0);

        // The VideoEndView has the column's full width and height, and the element view below is
        // laid over its bottom area.
        LayoutParams videoEndViewLayoutParams = new LayoutParams(
                DensityUtils.dip2px(context, VIDEO_VIEW_WIDTH),
                LayoutParams.MATCH_PARENT);
        mRlVideoEndView.addView(mVideoEndView, videoEndViewLayoutParams);

        mCloseView = new TextView(getContext());
        mCloseView.setBackground(DynamicUtil.getDynamicDrawable(context, CLOSE_RADIUS,
                StringDecryptor.decrypt2(new byte[]{}, 179)));
        mCloseView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CLOSE_TEXT_SIZE);
        mCloseView.setPadding(DensityUtils.dip2px(context, CLOSE_PADDING_HORIZONAL),
                DensityUtils.dip2px(context, CLOSE_PADDING_VERTICAL),
                DensityUtils.dip2px(context, CLOSE_PADDING_HORIZONAL),
                DensityUtils.dip2px(context, CLOSE_PADDING_VERTICAL));
        mCloseView.setTextColor(Color.WHITE);
        mCloseView.setText(StringDecryptor.decrypt2(new byte[]{}, 183));
        LayoutParams closeViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Anchoring right and top with 15dp margins pins the close button to the top-right corner
        // above the column.
        closeViewLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        closeViewLayoutParams.addRule(ALIGN_PARENT_TOP);
        closeViewLayoutParams.rightMargin = DensityUtils.dip2px(context, CLOSE_MARGIN);
        closeViewLayoutParams.topMargin = DensityUtils.dip2px(context, CLOSE_MARGIN);
        mCloseView.setLayoutParams(closeViewLayoutParams);

        // The element view is centred horizontally at the bottom of the column, with 37.33dp side
        // margins and a 23dp bottom margin. It is added after the VideoEndView, so it draws on top
        // of it.
        endingElementView = new EndingElementView2(context);
        LayoutParams elementLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        elementLp.leftMargin = DensityUtils.dip2px(context, 37.33f);
        elementLp.rightMargin = DensityUtils.dip2px(context, 37.33f);
        elementLp.bottomMargin = DensityUtils.dip2px(context, 23);
        elementLp.addRule(ALIGN_PARENT_BOTTOM);
        elementLp.addRule(CENTER_HORIZONTAL);
        mRlVideoEndView.addView(endingElementView, elementLp);


        addView(mIvBg);
        // ALIGN_PARENT_RIGHT pins the 313dp column to the right edge, leaving the background image
        // visible in the area to its left.
        LayoutParams videoLayoutParams = new LayoutParams(DensityUtils.dip2px(context, VIDEO_VIEW_WIDTH),
                LayoutParams.MATCH_PARENT);
        videoLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mRlVideoEndView, videoLayoutParams);
        addView(mCloseView);
    }

    /**
     * Only ACTION_UP updates the stored coordinates. Delegating to super keeps normal click
     * handling, which fires after the up event, so setBgClick's listener sees the current values.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x = (int) event.getX();
            y = (int) event.getY();
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
        }

        return super.onTouchEvent(event);
    }

    /**
     * appName, adTag and intro are passed to showFeedbackLogo as appName, pkgName and linkUrl, in
     * that order.
     */
    @Override
    public void setAdTag(String appName, String adTag, String intro) {
        showFeedbackLogo(appName, adTag, intro);
    }

    /**
     * The null check guards the element view; the data is passed on with the notification flag and
     * file path.
     */
    @Override
    public void setAppElement(ADItemData data, boolean isNoti, String filePath) {
        if (endingElementView != null) {
            endingElementView.setDataBg(data, isNoti, filePath);
        }
    }

    @Override
    public void setAppSize(long size) {
        mVideoEndView.setAppSize(size);
    }

    @Override
    public void setBg(Bitmap bitmap) {
        mIvBg.setImageBitmap(bitmap);
    }

    /**
     * A click builds an Analysis from the recorded touch coordinates, the clicked area and the
     * store parameters. If any step throws, the listener still receives a freshly constructed
     * Analysis. The same listener is also handed to the VideoEndView's icon, so icon taps and
     * background taps reach one callback.
     */
    @Override
    public void setBgClick(final OnADWidgetItemClickListener onViewClickListener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analysis adBaseParams = new Analysis();
                try {
                    adBaseParams = Analysis.defaultInit(rawX,
                            rawY, x, y, false, Constants.TriggerAction.CLICK)
                            .setArea(NativeManager.from().getArea(v))
                            .setStoreParam(NativeManager.from().handlerJump(v));
                } catch (Throwable t) {

                }
                // With a null listener the view still consumes clicks but notifies no one.
                if (onViewClickListener != null) {
                    onViewClickListener.onClick(v, adBaseParams);
                }
            }
        });
        if (mVideoEndView != null) {
            mVideoEndView.setIconClick(onViewClickListener);
        }

    }

    /**
     * Button clicks are wired entirely inside VideoEndView.
     */
    @Override
    public void setBtnClick(OnADWidgetItemClickListener onViewClickListener) {
        mVideoEndView.setBtnClick(onViewClickListener);

    }

    @Override
    public void setBtnText(ADItemData data) {
        mVideoEndView.setBtnText(data);
    }

    /**
     * Only the close text view gets this listener; clicks elsewhere go through setBgClick's
     * listener.
     */
    @Override
    public void setCloseClick(OnClickListener onClickListener) {
        mCloseView.setOnClickListener(onClickListener);
    }

    @Override
    public void setDesc(String desc) {
        mVideoEndView.setDesc(desc);
    }

    @Override
    public void setDownloadCount(String count) {
        mVideoEndView.setDownloadCount(count);
    }

    @Override
    public void setIcon(Bitmap bitmap) {
        mVideoEndView.setIcon(bitmap);
    }

    @Override
    public void setIconGif(byte[] gifData, File imageFile) {
        mVideoEndView.setIconGif(gifData, imageFile);
    }

    @Override
    public void setScore(float score) {
        mVideoEndView.setScore(score);
    }

    @Override
    public void setScoreState(boolean isShow) {
        mVideoEndView.setLlScoreState(isShow);
    }

    @Override
    public void setTitle(String title) {
        mVideoEndView.setTitle(title);
    }

    @Override
    public void setVideoEndViewECommerce(ADItemData data, String coupon) {
        mVideoEndView.setVideoEndViewECommerce(data, coupon, false);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Each call builds and adds a new feedback view at the top left with 20dp margins. It is added
     * after the close button, so it draws above every earlier child.
     */
    public void showFeedbackLogo(String appName, String pkgName, String linkUrl) {
        feedBackView = new UnifiedFeedBackView.BuilderNewFeedBack(getContext(),
                appName, pkgName, linkUrl).getSimpleView();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = layoutParams.topMargin = DensityUtils.dip2px(getContext(), 20);
        addView(feedBackView, layoutParams);
    }
}
