/*
 * Builds, entirely in code, a vertical column centred in its parent. From top to bottom it holds
 * an app icon, a title, a description, a hidden middle text line, and a horizontal score row. The
 * score row holds a rating bar, a divider, a download count, a second divider and the app size.
 * All children are created once in initView, which every constructor reaches through the
 * three-argument one. After that, public setters only change content and visibility.
 * showRewardText swaps the description for the middle text, and the score row is hidden with
 * INVISIBLE so the column keeps its height.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.BannerGifView;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;

import java.io.File;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * The order of addView calls in initView fixes the vertical order of the children, so inserting a
 * new element means placing its addView at the right point.
 */
public class HalfBannerInfoView extends LinearLayout {
    private static final String TAG = HalfBannerInfoView.class.getSimpleName();
    private final static int TITLE_TEXT_SIZE = 22;
    private final static String TITLE_TEXT_COLOR = StringDecoder.decode(new byte[]{}, 183);
    private final static String DESC_TEXT_COLOR = StringDecoder.decode(new byte[]{}, 204);
    private final static String DOWNLOAD_TEXT_COLOR = StringDecoder.decode(new byte[]{}, 1);
    private final static String INSTALL_TEXT_COLOR = StringDecoder.decode(new byte[]{}, 208);
    private final static String INSTALL_BG_COLOR = StringDecryptor.decrypt2(new byte[]{}, 206);
    private final static int DESC_TEXT_SIZE = 15;
    private final static int DOWNLOAD_TEXT_SIZE = 15;
    private final static int BG_RADIUS = 16;
    private final static int INSTALL_TEXT_SIZE = 16;
    private final static int VIEW_PADDING = 34;
    private final static int ICON_WIDTH = 60;
    private final static int ICON_HEIGHT = 60;
    private final static int TITLE_TOP = 17;
    private final static int DESC_TOP = 10;
    private final static int SCORE_TOP = 10;
    private final static int INSTALL_TOP = 20;
    private final static int INSTALL_WIDTH = 200;
    private final static int INSTALL_HEIGHT = 41;
    private final static int ICON_RADIUS = 16;
    private final static int INSTALL_BG_CORNER_RADIUS = 18;
    private final static int DIVIDER_WIDTH = 1;
    private final static int DIVIDER_HEIGHT = 8;
    private final static int DIVIDER_LEFT = 8;
    private final static int DIVIER_RIGHT = 8;

    /**
     * These parameters are attached to their views in initView and kept as fields. A caller inside
     * the class can later change margins on the same objects the views use.
     */
    private LinearLayout.LayoutParams mDescLayoutParams;
    private LinearLayout.LayoutParams mTitleLayoutParams;
    private LinearLayout.LayoutParams mBtnLayoutParams;
    private LinearLayout.LayoutParams mScoreLayoutParams;

    /**
     * The icon can show either a plain bitmap (setIcon) or decoded GIF data (setIconGif), and it
     * rounds its corners with a radius given in pixels.
     */
    private BannerGifView mIvIcon;
    private TextView mMiddleText;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private VivoRatingBar mRatingBar;
    private View mViewDivider;
    private TextView mTvDownloadCount;
    private TextView mTvAppSize;
    /**
     * The row's visibility is switched between VISIBLE and INVISIBLE only, never GONE, so its
     * space in the column is always reserved.
     */
    private LinearLayout mLlScore;

    public HalfBannerInfoView(Context context) {
        this(context, null);
    }

    public HalfBannerInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here, so the view hierarchy is identical
     * however the view is inflated or created.
     */
    public HalfBannerInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The middle text starts as GONE, so it takes no space until showRewardText reveals it.
     * initView calls this between adding the description and the score row, which places it in the
     * slot just under the description.
     */
    private void initMiddleText() {
        mMiddleText = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DensityUtils.dip2px(getContext(), 10);
        mMiddleText.setLayoutParams(layoutParams);
        mMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mMiddleText.setLines(1);
        mMiddleText.setEllipsize(TextUtils.TruncateAt.END);
        mMiddleText.setTypeface(Typeface.DEFAULT_BOLD);
        // The 10dp horizontal padding keeps the bold single-line text from reaching the edges
        // before the END ellipsis cuts it.
        mMiddleText.setPadding(DensityUtils.dip2px(getContext(), 10), 0, DensityUtils.dip2px(getContext(), 10), 0);
        mMiddleText.setVisibility(GONE);
        addView(mMiddleText, layoutParams);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The corner radius is converted from dp to pixels before the view receives it. At density
        // 2, for example, 16dp becomes about 32px.
        mIvIcon = new BannerGifView(context, DensityUtils.dip2px(context, ICON_RADIUS));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, ICON_WIDTH), DensityUtils.dip2px(context, ICON_HEIGHT));
        mIvIcon.setLayoutParams(layoutParams);
        mTvTitle = new TextView(context);
        mTitleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTitleLayoutParams.topMargin = DensityUtils.dip2px(context, TITLE_TOP);
        mTvTitle.setLayoutParams(mTitleLayoutParams);
        // A 181dp maximum width, together with a single line and END ellipsize, cuts long titles
        // with a trailing ellipsis instead of wrapping them.
        mTvTitle.setMaxWidth(DensityUtils.dip2px(context, 181));
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTvTitle.setSingleLine();
        // Removing font padding makes the 17dp top margin the visible gap between the icon and the
        // title's glyphs.
        mTvTitle.setIncludeFontPadding(false);
        mTvTitle.setTypeface(Typeface.create(StringDecoder.decode(new byte[]{}, 131), Typeface.NORMAL));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
        mTvTitle.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 54)));


        mTvDesc = new TextView(context);
        mDescLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mDescLayoutParams.topMargin = DensityUtils.dip2px(context, DESC_TOP);
        mTvDesc.setLayoutParams(mDescLayoutParams);
        // The size is converted to pixels first and passed with COMPLEX_UNIT_PX, so it is not
        // scaled by density a second time.
        mTvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, DESC_TEXT_SIZE));
        mTvDesc.setMaxLines(2);
        mTvDesc.setMaxWidth(DensityUtils.dip2px(context, 260));
        // Alpha dims the whole description view, text included, to 70% opacity instead of changing
        // its colour.
        mTvDesc.setAlpha(0.7f);
        mTvDesc.setGravity(Gravity.CENTER);
        mTvDesc.setIncludeFontPadding(false);
        mTvDesc.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 32)));

        mLlScore = new LinearLayout(context);
        mLlScore.setOrientation(HORIZONTAL);
        mLlScore.setGravity(Gravity.CENTER_VERTICAL);
        mScoreLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mScoreLayoutParams.topMargin = DensityUtils.dip2px(context, SCORE_TOP);
        mLlScore.setLayoutParams(mScoreLayoutParams);
        mRatingBar = new VivoRatingBar(context);

        // Two separate divider views are needed because a view can have only one parent. Both
        // share one LayoutParams instance with 8dp side margins.
        View dividerView = new View(context);
        View mViewDivider = new View(context);
        String dividerColor = StringDecoder.decode(new byte[]{}, 65);
        LinearLayout.LayoutParams dividerViewLp = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, DIVIDER_WIDTH), DensityUtils.dip2px(context, DIVIDER_HEIGHT));
        dividerViewLp.leftMargin = DensityUtils.dip2px(context, DIVIDER_LEFT);
        dividerViewLp.rightMargin = DensityUtils.dip2px(context, DIVIER_RIGHT);
        dividerView.setLayoutParams(dividerViewLp);
        dividerView.setBackgroundColor(Color.parseColor(dividerColor));
        mViewDivider.setLayoutParams(dividerViewLp);
        mViewDivider.setBackgroundColor(Color.parseColor(dividerColor));

        mTvDownloadCount = new TextView(context);
        mTvDownloadCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, DOWNLOAD_TEXT_SIZE));
        mTvDownloadCount.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 191)));

        // The person icon is optional: when the asset cannot be loaded, the download count is
        // shown as text only.
        Drawable drawablePeople = AssetsTool.getDrawable(context, StringDecryptor.decrypt2(new byte[]{}, 41));
        if (drawablePeople != null) {
            // setCompoundDrawables draws nothing without bounds, so they are set here. The
            // drawable's own minimum width and intrinsic height are run through dip2px, and the
            // result goes to the right of the text.
            drawablePeople.setBounds(0, 0,
                    DensityUtils.dip2px(context, drawablePeople.getMinimumWidth()),
                    DensityUtils.dip2px(context, drawablePeople.getIntrinsicHeight()));
            mTvDownloadCount.setCompoundDrawables(null, null, drawablePeople, null);
            mTvDownloadCount.setCompoundDrawablePadding(DensityUtils.dip2px(context, 4));
        }

        mTvAppSize = new TextView(context);
        mTvAppSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, DOWNLOAD_TEXT_SIZE));
        mTvAppSize.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 52)));

        // The row order is rating, divider, download count, divider, app size. Each divider sits
        // between the two items it separates.
        mLlScore.addView(mRatingBar);
        mLlScore.addView(dividerView);
        mLlScore.addView(mTvDownloadCount);
        mLlScore.addView(mViewDivider);
        mLlScore.addView(mTvAppSize);

        mBtnLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, INSTALL_WIDTH), DensityUtils.dip2px(context, INSTALL_HEIGHT));
        mBtnLayoutParams.topMargin = DensityUtils.dip2px(context, INSTALL_TOP);

        // The middle text is added inside initMiddleText, between the description and the score
        // row.
        addView(mIvIcon);
        addView(mTvTitle);
        addView(mTvDesc);
        initMiddleText();
        addView(mLlScore);
    }

    public TextView getDescView() {
        return mTvDesc;
    }

    /**
     * INVISIBLE rather than GONE keeps the row's height, so the elements above it do not shift.
     */
    public void hideSixElement() {
        mLlScore.setVisibility(INVISIBLE);
    }

    /**
     * Integer division by 1024 truncates, so 5,242,880 becomes 5120 and 1500 becomes 1, before the
     * suffix is appended. If anything throws, the previous text stays.
     */
    public void setAppSize(long size) {
        try {
            mTvAppSize.setText(size / 1024 + StringDecryptor.decrypt2(new byte[]{}, 121));
        } catch (Exception e) {
        }
    }

    public void setDesc(String desc) {
        mTvDesc.setText(desc);
    }

    public void setDownloadCount(String count) {
        mTvDownloadCount.setText(count);
    }

    public void setIcon(Bitmap icon) {
        mIvIcon.setImageBitmap(icon);
    }

    /**
     * The listener is wrapped and passed the icon's view and Analysis unchanged. A null listener
     * leaves any existing icon listener in place.
     */
    public void setIconClick(final OnADWidgetItemClickListener onViewClickListener) {
        if (onViewClickListener != null && mIvIcon != null) {
            mIvIcon.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
                @Override
                public void onClick(View view, Analysis adBaseParams) {
                    onViewClickListener.onClick(view, adBaseParams);
                }
            });
        }
    }

    public void setIconGif(byte[] gifData, File imageFile) {
        mIvIcon.decode(gifData, imageFile);
    }

    /**
     * Passing false hides the row with INVISIBLE, which keeps its layout space.
     */
    public void setLlScoreState(boolean show) {
        if (show) {
            mLlScore.setVisibility(VISIBLE);
        } else {
            mLlScore.setVisibility(INVISIBLE);
        }
    }

    public void setScore(float score) {
        mRatingBar.setRating(score);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    /**
     * The middle text takes over the description's position because the description becomes GONE.
     * No method in this class makes the description visible again.
     */
    public void showRewardText(SpannableStringBuilder textBuilder) {
        mMiddleText.setText(textBuilder);
        mMiddleText.setVisibility(VISIBLE);
        mTvDesc.setVisibility(GONE);
    }
}
