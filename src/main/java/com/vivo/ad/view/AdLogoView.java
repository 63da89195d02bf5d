/*
 * A horizontal tag view that shows an optional logo image, a shortened text label and a small
 * feedback indicator; tapping it opens a feedback dialog, or shows a toast once feedback was
 * given. setLogoData stores the ad item and the caller's listeners, then parserData takes the logo
 * from a material cache or loads it asynchronously. Both paths end in setData, which builds the
 * label and toggles the logo and indicator. The dialog's show, dismiss and feedback callbacks
 * update isFeedbackShow and isFeedback, which the click handler and isFeedBackShow read.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.ad.feedback.FeedBackDialog;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.listener.ThresholdClickListener;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdLogoView extends LinearLayout {
    private ImageView mLogImage;
    private TextView mTagText;
    private ImageView mFeedbackIndicator;
    /**
     * Each constructor parses these once, and initView applies them; Color.parseColor throws on a
     * malformed string.
     */
    private final int defaultBgColor;
    private final int defaultTvColor;

    private ADItemData mAdItemData;
    private String mSourceAppend;
    private DialogInterface.OnShowListener mOnShowListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Labels longer than this many characters are cut to 10 and get a suffix in setData.
     */
    private final int MAX_TAG_LENGTH = 10;
    /**
     * isFeedback becomes true once the dialog reports feedback and is never reset here, so later
     * taps only toast. isFeedbackShow tracks whether the dialog is currently showing.
     */
    private boolean isFeedback = false;
    private boolean isFeedbackShow = false;

    public AdLogoView(@NonNull Context context) {
        super(context);
        defaultBgColor = Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 92));
        defaultTvColor = Color.parseColor(StringDecoder.decode(new byte[]{}, 160));
        // initView must run after the colors are assigned, because it reads defaultTvColor and
        // defaultBgColor.
        initView();
    }

    public AdLogoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        defaultBgColor = Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 143));
        defaultTvColor = Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 134));
        initView();
    }

    public AdLogoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultBgColor = Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 162));
        defaultTvColor = Color.parseColor(StringDecoder.decode(new byte[]{}, 111));
        initView();
    }

    private void initView() {
        setTag(StringDecryptor.decrypt2(new byte[]{}, 253));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The padding is 4dp horizontally and 2dp vertically.
        int padding = DensityUtils.dp2px(getContext(), 4);
        int paddingV = DensityUtils.dp2px(getContext(), 2);
        setPadding(padding, paddingV, padding, paddingV);
        mTagText = new TextView(getContext());
        mTagText.setMaxLines(1);
        mTagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mTagText.setTextColor(defaultTvColor);
        addView(mTagText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mFeedbackIndicator = new ImageView(getContext());
        // The indicator stays hidden until setData finds at least one feedback entry on the ad
        // item.
        mFeedbackIndicator.setVisibility(GONE);
        mFeedbackIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
        Drawable drawable = AssetsTool.getDrawable(getContext(), StringDecoder.decode(new byte[]{}, 97));
        mFeedbackIndicator.setImageDrawable(drawable);
        LayoutParams feedbackIndicatorParams = new LayoutParams(DensityUtils.dp2px(getContext(), 6.5f), DensityUtils.dp2px(getContext(), 3.73f));
        feedbackIndicatorParams.leftMargin = DensityUtils.dip2px(getContext(), 2f);
        addView(mFeedbackIndicator, feedbackIndicatorParams);
        setOnClickListener(onClickListener);
        // The tag starts with the default color and no corner radii; callers can replace the
        // background with either setTagBackground overload.
        setTagBackground(defaultBgColor, null);
    }

    private void parserData() {
        // Without item data there is nothing to load, so the tag keeps its current content.
        if (mAdItemData == null) return;
        // A cache hit renders at once. A miss loads the image and renders in the callback; if
        // loading fails, the tag shows text only.
        Bitmap bm = MaterialHelper.from().getBitmap(mAdItemData.getAdLogo());
        if (bm == null) {
            VivoImageloader.get().loadImage(mAdItemData.getAdLogo(), new SimpleImageLoadLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap loadedImage) {
                    setTagData(loadedImage, mAdItemData.getAdText(), mAdItemData.getTag());
                }

                @Override
                public void onFail(VivoAdError reason) {
                    setTagData(null, mAdItemData.getAdText(), mAdItemData.getTag());
                }
            });
        } else {
            setTagData(bm, mAdItemData.getAdText(), mAdItemData.getTag());
        }
    }

    private View.OnClickListener onClickListener = new ThresholdClickListener() {
        @Override
        public void onThreadholdClick(View view) {
            // Once feedback has been submitted, no second dialog opens; a short toast centered on
            // screen appears instead.
            if (isFeedback) {
                toast();
            } else {
                // The dialog gets this view's own listeners, which update state first and then
                // forward to the caller's listeners.
                new FeedBackDialog.Builder(getContext())
                        .setSourceAppend(mSourceAppend)
                        .setAdItemData(mAdItemData)
                        .setDismissListener(dismissListener)
                        .setShowListener(showListener)
                        .setFeedbackListener(feedbackListener)
                        .showFeedback();
            }
        }
    };

    private void toast() {
        Toast toast = Toast.makeText(
                getContext(),
                StringDecryptor.decrypt2(new byte[]{}, 185),
                Toast.LENGTH_SHORT
        );
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {

        @Override
        public void onShow(DialogInterface dialog) {
            // The flag is set before forwarding, so the caller's listener already sees
            // isFeedBackShow return true.
            isFeedbackShow = true;
            if (mOnShowListener != null) mOnShowListener.onShow(dialog);
        }
    };
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The flag is cleared before the caller's dismiss listener runs.
            isFeedbackShow = false;
            if (mOnDismissListener != null) mOnDismissListener.onDismiss(dialog);
        }
    };

    private FeedBackDialog.FeedbackListener feedbackListener = new FeedBackDialog.FeedbackListener() {
        @Override
        public void onFeedback(String reason) {
            // The reason is not stored; only the fact that feedback happened changes later click
            // behavior.
            isFeedback = true;
        }
    };

    /**
     * 反馈是否正在显示
     */
    public boolean isFeedBackShow() {
        return isFeedbackShow;
    }

    public void setData(Bitmap bm, String adText, String tag) {
        // A null tag is treated as empty, so the concatenation and length check below cannot hit
        // null.
        if (tag == null) tag = "";
        // Without a bitmap, the ad text is put in front of the tag, e.g. adText "AD" and tag
        // "Game" give "ADGame". Any existing logo view is hidden rather than removed.
        if (bm == null) {
            if (!TextUtils.isEmpty(adText)) {
                tag = adText + tag;
            }
            if (mLogImage != null) mLogImage.setVisibility(GONE);
        } else {
            // The logo ImageView is created once, on demand: an 11dp square with a 3dp right
            // margin, inserted at index 0 so it sits before the text.
            if (mLogImage == null) {
                int imgSize = DensityUtils.dp2px(getContext(), 11);
                mLogImage = new ImageView(getContext());
                mLogImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LayoutParams logParams = new LayoutParams(imgSize, imgSize);
                logParams.rightMargin = DensityUtils.dp2px(getContext(), 3);
                addView(mLogImage, 0, logParams);
            }
            mLogImage.setImageBitmap(bm);
            mLogImage.setVisibility(VISIBLE);
        }
        // Example: a 12-character tag shows its first 10 characters plus the suffix, while a tag
        // of exactly 10 is shown whole.
        String tagText = tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) + StringDecryptor.decrypt2(new byte[]{}, 141) : tag;
        mTagText.setText(tagText);
        // The indicator is visible only when the item has a non-null, non-empty feedback list.
        if (mAdItemData != null && mAdItemData.getFeedbacks() != null && mAdItemData.getFeedbacks().size() > 0) {
            mFeedbackIndicator.setVisibility(VISIBLE);
        } else {
            mFeedbackIndicator.setVisibility(GONE);
        }
    }

    public void setLogoData(ADItemData itemData,
                            String sourceAppend,
                            DialogInterface.OnShowListener onShowListener,
                            DialogInterface.OnDismissListener onDismissListener) {
        // A null item is ignored, leaving the previous data and listeners in place.
        if (itemData == null) return;
        mOnShowListener = onShowListener;
        mOnDismissListener = onDismissListener;
        mSourceAppend = sourceAppend;
        mAdItemData = itemData;

        // parserData may finish asynchronously, so the tag content can change after this method
        // returns.
        parserData();
    }

    /**
     * radiuses goes to GradientDrawable.setCornerRadii, which takes eight values, an x and y
     * radius per corner; null leaves the corners square.
     */
    public void setTagBackground(int color, float[] radiuses) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadii(radiuses);
        setBackground(d);
    }

    /**
     * This public entry point to setData is also what the image-load callbacks in parserData call.
     */
    public void setTagData(Bitmap bitmap, String adText, String tag){
        setData(bitmap, adText, tag);
    }

    /**
     * This replaces the whole background, including the one built in initView.
     */
    public void setTagBackground(GradientDrawable gradientDrawable) {
        setBackground(gradientDrawable);
    }
}
