/*
 * Builds a dialog, shown while a video ad is being closed, that stacks a two-color title, an app
 * icon, an app name, a description, an install button and a quit text inside a fixed-width card.
 * The card, icon, install button and quit text all use this dialog as their touch listener, which
 * stores the last ACTION_UP coordinates. Each click handler wraps those coordinates into a
 * CoordinateInfo for the DialogAreaClickListener and then dismisses the dialog. Card and icon
 * clicks report 505, the install button reports 503 with its own Analysis data, and the quit text
 * reports 504. bindData must be called after construction to load the icon, fill the texts and
 * wire the install button.
 */
package com.vivo.mobilead.unified.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.EndingCardBtnAdInstallView;
import com.vivo.mobilead.unified.base.view.area.EndingCardGifView;
import com.vivo.mobilead.unified.base.view.area.EndingCardLinearLayout;
import com.vivo.mobilead.unified.base.view.dialog.VDialog;
import com.vivo.mobilead.unified.base.view.dialog.coordinate.CoordinateInfo;
import com.vivo.mobilead.unified.base.view.dialog.listener.DialogAreaClickListener;
import com.vivo.mobilead.util.AdClickComplianceUtil;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Implementing VDialog lets callers attach area, show and dismiss listeners and bind ADItemData
 * through one interface.
 */
public class CloseVideoRetainDialog extends Dialog implements VDialog<ADItemData>, View.OnTouchListener {
    private TextView mCruelQuit, mTvAppName, mTvAppDesc, mTitleText;
    private EndingCardGifView mIvIcon;
    private EndingCardBtnAdInstallView mAdInstallView;
    private EndingCardLinearLayout mContentLayout;

    private DialogAreaClickListener mDialogAreaClickListener;
    /**
     * These hold the local and screen coordinates of the latest ACTION_UP on any listened view,
     * and stay 0 until one has been seen.
     */
    private int mX, mY, mRawX, mRawY;

    /**
     * This stays null until bindData runs; the card and icon handlers check it, so their taps
     * before binding are ignored.
     */
    private ADItemData mItemData = null;
    private Context mContext;

    /**
     * initTitleText splits this title text at a marker substring so the two parts get different
     * colors.
     */
    private String mDefaultTextStr = StringDecryptor.decrypt2(new byte[]{}, 60);
    private String mInstallText = StringDecryptor.decrypt2(new byte[]{}, 46);
    private String mCruelQuitText = StringDecoder.decode(new byte[]{}, 129);

    public CloseVideoRetainDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }


    /**
     * The constructor must call this before any other init method, because those methods add
     * children to mContentLayout, which is created here. Their call order sets the top-to-bottom
     * order of the card's children.
     */
    private void initView() {
        // Android requires window features to be requested before content is set, so this must
        // precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(ViewUtils.dynamicDrawable(mContext));
        }
        mContentLayout = new EndingCardLinearLayout(mContext);
        // The card is 304 dp wide and only as tall as its children.
        int w = DensityUtils.dip2px(mContext, 304);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mContentLayout.setLayoutParams(layoutParams);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);

        mContentLayout.setBackground(DynamicUtil.getDynamicDrawable(getContext(), 30, StringDecryptor.decrypt2(new byte[]{}, 158)));

        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.addView(mContentLayout);
        setContentView(frameLayout);
        // Only outside touches are kept from cancelling; the back key keeps the Dialog default.
        setCanceledOnTouchOutside(false);

        initTitleText();
        initMiddleAppIcon();
        initAppNameText();
        initAppDescText();
        initInstallButton();
        initCruelQuit();
        // This makes taps on the card's own background record coordinates for the card click
        // handler below.
        mContentLayout.setOnTouchListener(this);


        mContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is sent only after bindData and only when AdClickComplianceUtil
                // allows the ending card to be clicked. Otherwise the tap is ignored and the
                // dialog stays open.
                if (mDialogAreaClickListener != null && mItemData != null && AdClickComplianceUtil.isEndingCardClickable(mItemData)) {
                    int area = 0;
                    String handlerJump = "";
                    // If NativeManager throws, area stays 0 and handlerJump stays empty, and the
                    // click is still reported.
                    try {
                        area = NativeManager.from().getArea(v);
                        handlerJump = NativeManager.from().handlerJump(v);
                    } catch (Throwable ignored) {
                    }
                    CoordinateInfo coordinateInfo = new CoordinateInfo(mRawX, mRawY, mX, mY, area, handlerJump);
                    // The icon handler reports this same code; dismiss then also clears the
                    // install view.
                    mDialogAreaClickListener.onAreaClickListener(505, coordinateInfo, Constants.TriggerAction.CLICK);
                    dismiss();
                }

            }
        });

    }

    private void initTitleText() {
        mTitleText = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = DensityUtils.dip2px(mContext, 20);
        mTitleText.setLayoutParams(layoutParams);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(mDefaultTextStr);
        // The title text must contain the marker, because indexOf would return -1 and setSpan
        // rejects a negative end. Text before the marker gets the first color and the remainder
        // gets the second.
        int index = mDefaultTextStr.indexOf(StringDecoder.decode(new byte[]{}, 163));
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 21))), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 174))), index, mDefaultTextStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitleText.setText(stringBuilder);
        mTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        mContentLayout.addView(mTitleText, layoutParams);
    }

    private void initMiddleAppIcon() {
        mIvIcon = new EndingCardGifView(mContext, DensityUtils.dip2px(mContext, 12));
        mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The same value is used for width and height, so the icon is a square of about 66.67 dp.
        int iconHeight = DensityUtils.dip2px(mContext, 66.666664f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconHeight, iconHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = DensityUtils.dip2px(mContext, 15);
        mContentLayout.addView(mIvIcon, params);

        mIvIcon.setOnTouchListener(this);
        // This has the same gate, code and dismiss as the card handler, so a tap on the icon
        // reports the same way as a tap on the card.
        mIvIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogAreaClickListener != null && mItemData != null && AdClickComplianceUtil.isEndingCardClickable(mItemData)) {

                    int area = 0;
                    String handlerJump = "";
                    try {
                        area = NativeManager.from().getArea(v);
                        handlerJump = NativeManager.from().handlerJump(v);
                    } catch (Throwable ignored) {
                    }
                    CoordinateInfo coordinateInfo = new CoordinateInfo(mRawX, mRawY, mX, mY, area, handlerJump);
                    mDialogAreaClickListener.onAreaClickListener(505, coordinateInfo, Constants.TriggerAction.CLICK);
                    dismiss();
                }
            }
        });
    }

    private void initAppNameText() {
        mTvAppName = new TextView(mContext);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dip2px(mContext, 13.333333f);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mTvAppName.setLayoutParams(layoutParams);
        mTvAppName.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 241)));
        mTvAppName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        mTvAppName.setEllipsize(TextUtils.TruncateAt.END);
        // These margins still take effect after setLayoutParams because the same params object is
        // passed to addView below.
        layoutParams.leftMargin = DensityUtils.dip2px(mContext, 15);
        layoutParams.rightMargin = DensityUtils.dip2px(mContext, 15);
        // With one line and end ellipsis, a long name is cut off instead of making the card
        // taller; the description below works the same way.
        mTvAppName.setLines(1);
        mTvAppName.setTypeface(Typeface.DEFAULT_BOLD);
        mContentLayout.addView(mTvAppName, layoutParams);
    }

    private void initAppDescText() {
        mTvAppDesc = new TextView(mContext);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dip2px(mContext, 10);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.leftMargin = DensityUtils.dip2px(mContext, 15);
        layoutParams.rightMargin = DensityUtils.dip2px(mContext, 15);
        mTvAppDesc.setLayoutParams(layoutParams);
        mTvAppDesc.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 161)));
        mTvAppDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTvAppDesc.setLines(1);
        mTvAppDesc.setEllipsize(TextUtils.TruncateAt.END);
        mContentLayout.addView(mTvAppDesc, layoutParams);

    }

    private void initInstallButton() {
        mAdInstallView = new EndingCardBtnAdInstallView(mContext);
        mAdInstallView.setBtnBigger();
        // This label shows before any data is bound; bindData later replaces the text from the ad
        // data and switches to setBtnBig.
        mAdInstallView.setInstallText(mInstallText);

        int width = DensityUtils.dp2px(mContext, 206.66667f);
        int height = DensityUtils.dp2px(mContext, 46);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.topMargin = DensityUtils.dip2px(mContext, 20);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mContentLayout.addView(mAdInstallView, params);
    }

    private void initCruelQuit() {
        mCruelQuit = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dip2px(mContext, 20);
        layoutParams.bottomMargin = DensityUtils.dip2px(mContext, 20);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mCruelQuit.setLayoutParams(layoutParams);
        mCruelQuit.setText(mCruelQuitText);
        mCruelQuit.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 203)));
        mCruelQuit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mCruelQuit.setTypeface(Typeface.DEFAULT_BOLD);
        // No params are passed, but addView uses the params already attached by setLayoutParams,
        // so the margins still apply.
        mContentLayout.addView(mCruelQuit);
        mCruelQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quit has no bound-data or clickability gate, so it works before bindData. It
                // sends plain coordinates with no area data. Without a listener the tap does
                // nothing and the dialog stays open.
                if (mDialogAreaClickListener != null) {
                    CoordinateInfo coordinateInfo = new CoordinateInfo(mRawX, mRawY, mX, mY);
                    mDialogAreaClickListener.onAreaClickListener(504, coordinateInfo, Constants.TriggerAction.CLICK);
                    dismiss();
                }
            }
        });
        mCruelQuit.setOnTouchListener(this);
    }

    @Override
    public void dismiss() {
        // Every reporting click ends here, and so does a back-key cancel, because Dialog.cancel
        // calls dismiss. super runs first and the install view is cleared afterwards.
        super.dismiss();
        if (mAdInstallView != null) {
            mAdInstallView.clear();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the up event is stored, because Android performs the click on ACTION_UP after this
        // listener returns. The click handler therefore reads the coordinates of the tap that
        // triggered it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mX = (int) event.getX();
            mY = (int) event.getY();
            mRawX = (int) event.getRawX();
            mRawY = (int) event.getRawY();
        }
        // Returning false leaves the event unconsumed, so the view still handles it and fires its
        // click listener.
        return false;
    }

    @Override
    public void setAreaClickListener(DialogAreaClickListener listener) {
        mDialogAreaClickListener = listener;
    }

    @Override
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        setOnDismissListener(dismissListener);
    }

    @Override
    public void setShowListener(DialogInterface.OnShowListener showListener) {
        setOnShowListener(showListener);
    }

    @Override
    public void bindData(ADItemData itemData) {
        // A null argument leaves any earlier data and view contents unchanged.
        if (itemData == null) return;
        mItemData = itemData;
        if (mIvIcon != null) {
            // The image arrives asynchronously, so both callbacks post their view changes through
            // mContentLayout to run on the UI thread. A plain bitmap is set directly. Bytes or a
            // file are decoded as a GIF with a rounded overlay color.
            VivoImageloader.get().loadImage(AdItemDataUtil.getIconUrl(mItemData), new SimpleImageLoadLoadListener() {
                @Override
                public void onSuccess(String path, Bitmap bitmap) {
                    mContentLayout.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            if (bitmap != null) {
                                mIvIcon.setImageBitmap(bitmap);
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(String path, byte[] bytes, File file) {
                    super.onSuccess(path, bytes, file);
                    mContentLayout.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            // Either the bytes or the file is enough; both are handed to decode.
                            if (bytes != null || file != null) {
                                mIvIcon.setGifRoundWithOverlayColor(ColorUtil.parseColor(StringDecoder.decode(new byte[]{}, 253)));
                                mIvIcon.decode(bytes, file);
                            }
                        }
                    });
                }
            });
        }
        // 设置应用名称
        // 优先从video对象中获取
        String appName = "";
        // The description has no fallback. Only the name falls back to the normal app info, and
        // only when the chosen title is empty. For example, with no video, an empty material title
        // and a set app info name, the name comes from app info and the description comes from the
        // material summary.
        String desc = "";
        if (mItemData.getVideo() != null) {
            appName = mItemData.getVideo().getTitle();
            desc = mItemData.getVideo().getDesc();
        } else if (mItemData.getAdMaterial() != null) {
            appName = mItemData.getAdMaterial().getTitle();
            desc = mItemData.getAdMaterial().getSummary();
        }
        if (TextUtils.isEmpty(appName)) {
            if (mItemData.getNormalAppInfo() != null) {
                appName = mItemData.getNormalAppInfo().getName();
            }
        }

        mTvAppName.setText(appName);
        mTvAppDesc.setText(desc);

        // The size and bold typeface are applied after setBtnBig, so they are set after it here.
        mAdInstallView.setText(mItemData);
        mAdInstallView.setBtnBig();
        mAdInstallView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mAdInstallView.setTypeface(Typeface.DEFAULT_BOLD);
        // Each bindData call replaces this listener. It reports 503 with the area, store parameter
        // and trigger action taken from the Analysis. A null analysis skips the report and leaves
        // the dialog open.
        mAdInstallView.setOnAWClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                if (mDialogAreaClickListener != null && mItemData != null && analysis != null) {
                    CoordinateInfo coordinateInfo = new CoordinateInfo(mRawX,
                            mRawY, mX, mY, analysis.area, analysis.storeParam);
                    mDialogAreaClickListener.onAreaClickListener(503, coordinateInfo, analysis.triggerAction);
                    dismiss();
                }
            }
        });
        // The button records touch coordinates only from here on, so before bindData its taps
        // carry 0 coordinates.
        mAdInstallView.setOnTouchListener(this);
    }


}
