package com.vivo.mobilead.unified.base.view.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.ad.feedback.UnifiedFeedBackView;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdMaterial;
import com.vivo.mobilead.unified.base.callback.BannerClickListener;

/**
 * The base of a banner ad's view: it renders an ad at its default size, keeps where it was last touched, holds
 * the banner's click listener and adds the ad's feedback tag.
 */
public abstract class BaseBannerAdView extends FrameLayout {
    protected BannerClickListener mBannerClickListener;
    protected String mSourceAppend;
    protected UnifiedFeedBackView feedBackView;
    protected int rawX;
    protected int rawY;
    protected int x;
    protected int y;

    public BaseBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void render(ADItemData adItemData, int adLogoPosition);

    public abstract int getDefaultWidth();

    public abstract int getDefaultHeight();

    public void setBannerClickListener(BannerClickListener listener) {
        mBannerClickListener = listener;
    }

    public void setSourceAppend(String sourceAppend) {
        mSourceAppend = sourceAppend;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
            x = (int) event.getX();
            y = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    /** The ad's summary, else its title. */
    protected String getSummary(ADItemData adItemData) {
        AdMaterial material = adItemData == null ? null : adItemData.getAdMaterial();
        if (material == null) {
            return "";
        }
        return TextUtils.isEmpty(material.getSummary()) ? material.getTitle() : material.getSummary();
    }

    /** Adds the ad's feedback tag at the top right of the parent, once. */
    protected void setFeedBackView(ViewGroup parent, ADItemData adItemData) {
        if (feedBackView != null || adItemData == null) {
            return;
        }
        feedBackView = new UnifiedFeedBackView.BuilderNewFeedBack(getContext(), adItemData, mSourceAppend).getView();
        parent.addView(feedBackView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
    }
}
