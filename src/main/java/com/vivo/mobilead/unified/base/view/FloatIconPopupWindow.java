/*
 * A PopupWindow whose content is an empty FrameLayout made in the constructor. showFloatIcon must
 * run first: it adds the icon and the close mark, fills the icon, shows the window and reports the
 * exposure. After that, refreshFloatIcon swaps the picture, getBounds and hasFocus query the
 * window, and forceDismiss closes it. The window wraps its content, and clipping is off so it may
 * extend past the screen edges.
 */
package com.vivo.mobilead.unified.base.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.unified.base.callback.ExposureListener;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.AdGifView;
import com.vivo.mobilead.util.DensityUtils;

import java.io.File;

/**
 * The float icon ad: the ad's icon (a bitmap or a gif) with a small close mark, floating at the right edge of the
 * activity's window (verticalMargin from the top, horizontalMargin from the right; -1 centres it vertically and
 * keeps it at the edge).
 */
public class FloatIconPopupWindow extends PopupWindow {
    /**
     * Icon and close-mark sizes in dp, turned into px for the device by DensityUtils.dip2px.
     */
    private static final int ICON_DP = 60;
    private static final int CLOSE_DP = 16;
    private final Activity mActivity;
    private final int mVerticalMargin;
    private final int mHorizontalMargin;
    private final FrameLayout mContent;
    private AdGifView mIcon;

    public FloatIconPopupWindow(Activity activity, int verticalMargin, int horizontalMargin) {
        super(activity);
        mActivity = activity;
        mVerticalMargin = verticalMargin;
        mHorizontalMargin = horizontalMargin;
        mContent = new FrameLayout(activity);
        setContentView(mContent);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        // With clipping off, the window can be placed partly beyond the screen bounds.
        setClippingEnabled(false);
    }

    public void showFloatIcon(ADItemData adItemData, Bitmap icon, byte[] gifBytes, File gifFile,
                              View.OnClickListener closeListener, OnADWidgetItemClickListener clickListener,
                              ExposureListener exposureListener) {
        int size = DensityUtils.dip2px(mActivity, ICON_DP);
        mIcon = new AdGifView(mActivity, DensityUtils.dip2px(mActivity, 12));
        mIcon.setOnADWidgetClickListener(clickListener);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(size, size);
        int closeSize = DensityUtils.dip2px(mActivity, CLOSE_DP);
        // The icon is inset from the top and right by half the close mark's size, so the mark at
        // the top right overlaps the icon's corner by half. For example, if 16 dp is 48 px, the
        // icon starts 24 px down, and the 48 px mark covers the icon's top-right 24 px square.
        iconParams.topMargin = iconParams.rightMargin = closeSize / 2;
        mContent.addView(mIcon, iconParams);
        View close = new View(mActivity);
        GradientDrawable closeShape = new GradientDrawable();
        closeShape.setShape(GradientDrawable.OVAL);
        closeShape.setColor(Color.DKGRAY);
        closeShape.setStroke(DensityUtils.dip2px(mActivity, 1), Color.WHITE);
        close.setBackground(closeShape);
        close.setOnClickListener(closeListener);
        mContent.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.RIGHT));
        // Fills the icon before showing; this relies on mIcon having just been set, because
        // refreshFloatIcon does nothing while mIcon is null.
        refreshFloatIcon(adItemData, icon, gifBytes, gifFile);
        // A finishing activity gets no window and no exposure callback, though the views are
        // already built.
        if (mActivity.isFinishing()) {
            return;
        }
        View anchor = mActivity.getWindow().getDecorView();
        // A negative vertical margin centres the icon vertically; otherwise it is the offset from
        // the top. With RIGHT gravity the x offset counts in from the right edge, and negative
        // margins are clamped to 0. For example, margins (-1, -1) show it centred at the right
        // edge, while vertical 200 and horizontal 16 put it 200 px down and 16 px in.
        int gravity = Gravity.RIGHT | (mVerticalMargin < 0 ? Gravity.CENTER_VERTICAL : Gravity.TOP);
        showAtLocation(anchor, gravity, Math.max(mHorizontalMargin, 0), Math.max(mVerticalMargin, 0));
        // Exposure is reported right after showAtLocation returns, not when the view is first
        // drawn.
        if (exposureListener != null) {
            exposureListener.onExposure();
        }
    }

    /** Shows another ad's icon in the same window. */
    public void refreshFloatIcon(ADItemData adItemData, Bitmap icon, byte[] gifBytes, File gifFile) {
        // Before showFloatIcon there is no icon view, so a refresh is dropped.
        if (mIcon == null) {
            return;
        }
        // Gif data takes precedence: if either gif bytes or a gif file is given, both go to decode
        // and the bitmap is ignored. Only when neither is given is the bitmap set, and it may be
        // null.
        if (gifBytes != null || gifFile != null) {
            mIcon.decode(gifBytes, gifFile);
        } else {
            mIcon.setImageBitmap(icon);
        }
    }

    /** Whether the user is still on the activity that shows the icon. */
    public boolean hasFocus() {
        return mActivity.hasWindowFocus();
    }

    /** Where the icon stands on the screen. */
    public Rect getBounds() {
        // Screen position of the content's top-left plus its current size, which includes the
        // half-mark margin. Before layout the width and height are 0, giving an empty rect.
        int[] location = new int[2];
        mContent.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + mContent.getWidth(), location[1] + mContent.getHeight());
    }

    /**
     * A plain PopupWindow dismiss; the icon and mark stay in mContent, so calling showFloatIcon
     * again would add a second pair.
     */
    public void forceDismiss() {
        dismiss();
    }
}
