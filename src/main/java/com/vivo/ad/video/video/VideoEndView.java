/*
 * Builds an app card in code as a vertical, horizontally centred column. From top to bottom it
 * holds a 60 dp rounded icon, the title, the description, the score row, the download count, the
 * app size and a big install button. The setters change the text, size, colour and top margin of
 * these pieces after construction. setIsDialog and setAppSize together decide whether the size
 * line shows, and the e-commerce setters only replace the description.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.view.GifView;
import com.vivo.ad.view.RatingDownloadView;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.BtnAdInstallView;
import com.vivo.mobilead.util.DensityUtils;

import java.io.File;

/**
 * The app card of a video's ending: icon, title, description, score and download count, the app's size and the
 * install button, one under the other.
 */
public class VideoEndView extends LinearLayout {
    private final GifView mIcon;
    private final TextView mTitle;
    private final TextView mDesc;
    private final RatingDownloadView mScore;
    private final TextView mDownloadCount;
    private final TextView mAppSize;
    private final BtnAdInstallView mInstall;
    /**
     * Read by setAppSize, so the size line stays hidden in a dialog whichever of the two setters
     * is called first.
     */
    private boolean mIsDialog;

    public VideoEndView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int iconSize = DensityUtils.dip2px(context, 60);
        mIcon = new GifView(context, DensityUtils.dip2px(context, 12));
        addView(mIcon, new LayoutParams(iconSize, iconSize));
        mTitle = text(context, 16, Color.BLACK);
        mDesc = text(context, 12, Color.DKGRAY);
        mScore = new RatingDownloadView(context);
        addView(mScore, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mDownloadCount = text(context, 12, Color.DKGRAY);
        mAppSize = text(context, 12, Color.DKGRAY);
        mInstall = new BtnAdInstallView(context);
        mInstall.setBtnBig();
        addView(mInstall, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each text view is added to the column as it is made, so the order of these calls in the
     * constructor is the order on screen. This is why mScore is added between mDesc and
     * mDownloadCount.
     */
    private TextView text(Context context, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(2);
        view.setEllipsize(TextUtils.TruncateAt.END);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * The cast assumes the view is a child of this LinearLayout. top is taken in px as given, and
     * requestLayout applies the new margin.
     */
    private static void top(View view, int top) {
        ((LayoutParams) view.getLayoutParams()).topMargin = top;
        view.requestLayout();
    }

    /** In a dialog the card has no room for the app's size. */
    public void setIsDialog(boolean isDialog) {
        mIsDialog = isDialog;
        // Turning dialog mode off shows the size line again, whatever size was last set.
        mAppSize.setVisibility(isDialog ? GONE : VISIBLE);
    }

    public void setIcon(Bitmap bitmap) {
        mIcon.setImageBitmap(bitmap);
    }

    public void setIconGif(byte[] gifBytes, File gifFile) {
        mIcon.decode(gifBytes, gifFile);
    }

    public void setIconClick(OnADWidgetItemClickListener listener) {
        mIcon.setOnADWidgetClickListener(listener);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleTextSize(int sizeSp) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setTitleTextColor(String color) {
        mTitle.setTextColor(Color.parseColor(color));
    }

    public void setTitleTop(int top) {
        top(mTitle, top);
    }

    public void setDesc(String desc) {
        mDesc.setText(desc);
    }

    public void setDescTextSize(int sizeSp) {
        mDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setDescTextColor(String color) {
        mDesc.setTextColor(Color.parseColor(color));
    }

    public void setDescTop(int top) {
        top(mDesc, top);
    }

    public void setScore(float score) {
        mScore.setRating(score);
    }

    public void setScoreTop(int top) {
        top(mScore, top);
    }

    /**
     * The height in dp becomes the score row's minimum height in px.
     */
    public void setStarSize(int widthDp, int heightDp) {
        mScore.setMinimumHeight(DensityUtils.dip2px(getContext(), heightDp));
    }

    /** Shows the score row, else hides it. */
    public void setLlScoreState(boolean show) {
        mScore.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDownloadCount(String count) {
        mDownloadCount.setText(count);
    }

    public void setDownloadCountTextSize(int sizeSp) {
        mDownloadCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setDownloadTextColor(String color) {
        mDownloadCount.setTextColor(Color.parseColor(color));
    }

    public void setDownloadIcon(Drawable drawable) {
        // The drawable goes to the left of the count text. setCompoundDrawables only draws a
        // drawable whose bounds are already set.
        mDownloadCount.setCompoundDrawables(drawable, null, null, null);
    }

    /** The app's size in bytes; none (0) hides it. */
    public void setAppSize(long size) {
        // For example, 1,500,000 bytes shows as a short size such as "1.5 MB", with the exact form
        // depending on locale and platform. A size of 0 or less gives empty text and hides the
        // line.
        mAppSize.setText(size > 0 ? Formatter.formatShortFileSize(getContext(), size) : "");
        mAppSize.setVisibility(size > 0 && !mIsDialog ? VISIBLE : GONE);
    }

    public void setAppSizeTextColor(String color) {
        mAppSize.setTextColor(Color.parseColor(color));
    }

    public void setInstallTop(int top) {
        top(mInstall, top);
    }

    /**
     * Width and height are raw px or LayoutParams constants such as WRAP_CONTENT, and they replace
     * the wrap-content size set in the constructor.
     */
    public void setInstallSize(int width, int height) {
        LayoutParams lp = (LayoutParams) mInstall.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mInstall.requestLayout();
    }

    public void setBtnText(ADItemData itemData) {
        mInstall.setText(itemData);
    }

    public void setBtnClick(OnADWidgetItemClickListener listener) {
        mInstall.setOnAWClickListener(listener);
    }

    public void setVideoEndViewECommerce(ADItemData itemData, String text) {
        // The two-argument form passes false for portrait.
        setVideoEndViewECommerce(itemData, text, false);
    }

    /** An e-commerce ad shows its coupon text in place of the description. */
    public void setVideoEndViewECommerce(ADItemData itemData, String text, boolean portrait) {
        // Null or empty text leaves the description as it was.
        if (!TextUtils.isEmpty(text)) {
            mDesc.setText(text);
        }
    }
}
