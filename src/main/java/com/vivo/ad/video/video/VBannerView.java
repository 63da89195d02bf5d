/*
 * Builds the banner in code: a white frame with 10 dp padding whose vertical column holds a row
 * with the rounded icon, the title and description, and a small install button. The ad tag is
 * pinned bottom-left over the column. render fills the row from an ADItemData. renderFiveElement
 * adds the five-element view under the row on its first call and refreshes it afterwards. Clicks
 * on the background and on the five elements reach their listeners with an Analysis built from the
 * last ACTION_UP seen by dispatchTouchEvent, so each click report carries where the finger lifted.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.view.ADTagView;
import com.vivo.ad.view.GifView;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.EndingElementView4;
import com.vivo.mobilead.unified.base.view.area.BtnAdInstallView;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.DensityUtils;

/**
 * The banner at the bottom of a video ad: the app's icon, name and summary, the install button, the ad tag and (if
 * the ad has them) the app's five elements; the background, the button and the five elements each have a listener.
 */
public class VBannerView extends FrameLayout {
    private final GifView mIcon;
    private final TextView mTitle;
    private final TextView mDesc;
    private final BtnAdInstallView mInstall;
    private final ADTagView mAdTag;
    private final LinearLayout mColumn;
    private EndingElementView4 mFiveElement;
    private OnADWidgetItemClickListener mFiveElementListener;
    /**
     * Raw screen coordinates and view-local coordinates of the last ACTION_UP on the banner; all
     * four stay 0 until a first touch ends here.
     */
    private int mRawX;
    private int mRawY;
    private int mX;
    private int mY;

    public VBannerView(Context context, boolean landscape) {
        super(context);
        setBackgroundColor(Color.WHITE);
        int padding = DensityUtils.dip2px(context, 10);
        setPadding(padding, padding, padding, padding);
        mColumn = new LinearLayout(context);
        mColumn.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int iconSize = DensityUtils.dip2px(context, landscape ? 45 : 50);
        mIcon = new GifView(context, DensityUtils.dip2px(context, 10));
        row.addView(mIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(mTitle);
        mDesc = new TextView(context);
        mDesc.setTextColor(Color.DKGRAY);
        mDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mDesc.setSingleLine(true);
        mDesc.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(mDesc);
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mInstall = new BtnAdInstallView(context);
        mInstall.setBtnSmall();
        row.addView(mInstall, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mColumn.addView(row);
        // The column is centred vertically in the frame, so the row sits mid-banner when the frame
        // is taller than its content.
        addView(mColumn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        mAdTag = new ADTagView(context);
        mAdTag.setTextStyle(9, Color.WHITE);
        mAdTag.setTagBackground(Color.GRAY, null);
        // The tag is added after the column, so it is drawn on top of it in the bottom-left
        // corner.
        addView(mAdTag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
    }

    public void hidAdLogo() {
        mAdTag.setVisibility(GONE);
    }

    public void render(ADItemData itemData, boolean landscape, int iconOverlayColor) {
        // A null item leaves the banner exactly as it was.
        if (itemData == null) {
            return;
        }
        mIcon.setGifRoundWithOverlayColor(iconOverlayColor);
        // The icon is looked up in MaterialHelper by the icon URL at render time, after the
        // overlay colour has been applied to the icon view.
        mIcon.setImageBitmap(MaterialHelper.from().getBitmap(AdItemDataUtil.getIconUrl(itemData)));
        mTitle.setText(AdItemDataUtil.getIconName(itemData));
        // Without ad material, the description keeps whatever text it had before.
        if (itemData.getAdMaterial() != null) {
            mDesc.setText(itemData.getAdMaterial().getSummary());
        }
        mInstall.setText(itemData);
        mAdTag.setTagData(MaterialHelper.from().getBitmap(itemData.getAdLogo()), itemData.getAdText(), itemData.getTag());
    }

    /** Adds the app's five elements (developer, version, privacy, permissions…) under the banner. */
    public void renderFiveElement(ADItemData itemData, PrivacyPermissionDialog.OnDialogListener dialogListener,
                                  String sourceAppend) {
        // The view is created and added to the column only on the first call. Later calls reuse it
        // and just refresh its dialog listener and data, so the column never holds two copies.
        if (mFiveElement == null) {
            mFiveElement = new EndingElementView4(getContext());
            // mFiveElementListener is read at click time, so setFiveElementClickListener may be
            // called before or after this. With no listener set, the click is dropped.
            mFiveElement.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFiveElementListener != null) {
                        mFiveElementListener.onClick(v, analysis(v));
                    }
                }
            });
            mColumn.addView(mFiveElement);
        }
        mFiveElement.setDialogListener(dialogListener);
        mFiveElement.setDataBg(itemData, true, sourceAppend);
    }

    /** The button in the banner's other style: the wider one. */
    public void setInstallStyle() {
        // This replaces the small button size set in the constructor with the middle size.
        mInstall.setBtnMiddle();
    }

    public void setBtnClick(OnADWidgetItemClickListener listener) {
        mInstall.setOnAWClickListener(listener);
    }

    public void setBgClick(final OnADWidgetItemClickListener listener) {
        // A null listener removes the frame's click handler. The icon is handed the listener as it
        // is, null included.
        OnClickListener click = listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, analysis(v));
            }
        };
        setOnClickListener(click);
        mIcon.setOnADWidgetClickListener(listener);
    }

    public void setFiveElementClickListener(OnADWidgetItemClickListener listener) {
        mFiveElementListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP is recorded, and it is recorded before super dispatches the event, so a
        // click set off by this up already sees its coordinates.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mRawX = (int) event.getRawX();
            mRawY = (int) event.getRawY();
            mX = (int) event.getX();
            mY = (int) event.getY();
        }
        // The event is not consumed here, and normal dispatch to the children goes on.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Packs the stored up coordinates into a CLICK Analysis tied to the clicked view. Both the
     * background listener and the five-element listener use it.
     */
    private Analysis analysis(View view) {
        return Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK).setNative(view);
    }
}
