/*
 * A horizontal strip of three small text labels (privacy, permission, description), each of which
 * opens a PrivacyPermissionDialog when tapped. A tap stores which label was hit (0, 1 or 2),
 * reports the click through ReportUtil with the current ad data and source string, then builds a
 * new dialog and shows it with that index. setAdItemData must run before a tap can open anything;
 * without ad data the click is still reported but no dialog appears. The listener from
 * setDialogListener is attached to each dialog as it is built. setShadowLayer, setTextColor and
 * updatePrivacy restyle all three labels, and updatePrivacy also inserts thin separators between
 * them.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ReportUtil;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * @Description : 隐私和权限控件
 */
public class PrivacyAndPermission extends LinearLayout {

    /**
     * The three labels are added in this order, so they sit at child indexes 0, 1 and 2 until
     * updatePrivacy inserts separators.
     */
    private TextView mTvPrivacy; //隐私
    private TextView mTvPermission; //权限
    private TextView mTvDescription; //描述

    /**
     * Replaced by a fresh dialog on every tap that has ad data, so the earlier instance is never
     * reused.
     */
    private PrivacyPermissionDialog mDialog;
    /**
     * Holds the index of the last tapped label: 0 for privacy, 1 for permission, 2 for
     * description. It is passed to the dialog's show method so the dialog learns which label
     * opened it.
     */
    private int mShowPermissionDefault;

    /**
     * Stays null until setAdItemData is called, and while it is null taps produce a report but no
     * dialog.
     */
    private ADItemData mAdItemData;
    /**
     * Starts empty rather than null, so the report and dialog calls get a non-null source unless
     * setAdItemData passes null.
     */
    private String mSourceAppend = "";
    /**
     * Kept here and handed to each dialog as it is created, so setting it after a dialog is shown
     * affects only later dialogs.
     */
    private PrivacyPermissionDialog.OnDialogListener mListener;

    /**
     * This is the only public constructor; the private ones chain down to the three-argument form,
     * so initView runs once with null attrs and style 0.
     */
    public PrivacyAndPermission(@NonNull Context context) {
        this(context, null);
    }

    private PrivacyAndPermission(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private PrivacyAndPermission(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every label starts at 11dp, with its colour and text coming from the decode helpers. Privacy
     * gets 7dp on both sides and permission 7dp on the right only, while description keeps default
     * params. The result is a 7dp lead-in and 7dp gaps between the labels.
     */
    private void initView() {
        setOrientation(HORIZONTAL);

        mTvPrivacy = new TextView(getContext());
        mTvPermission = new TextView(getContext());
        mTvDescription = new TextView(getContext());

        mTvPrivacy.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 149)));
        mTvPrivacy.setText(StringDecoder.decode(new byte[]{}, 61));
        mTvPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        mTvPermission.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 148)));
        mTvPermission.setText(StringDecryptor.decrypt2(new byte[]{}, 175));
        mTvPermission.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        mTvDescription.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 4)));
        mTvDescription.setText(StringDecoder.decode(new byte[]{}, 215));
        mTvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        LayoutParams privacyLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        privacyLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        privacyLayoutParams.leftMargin = DensityUtils.dp2px(getContext(), 7);
        privacyLayoutParams.rightMargin = DensityUtils.dp2px(getContext(), 7);

        LayoutParams permistionLayoutParams =
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        permistionLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        permistionLayoutParams.rightMargin = DensityUtils.dp2px(getContext(), 7);

        addView(mTvPrivacy, privacyLayoutParams);
        addView(mTvPermission, permistionLayoutParams);
        addView(mTvDescription);

        // Each listener sets the index before calling showPrivacyDialog, because that method reads
        // mShowPermissionDefault when it builds the dialog.
        mTvPrivacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowPermissionDefault = 0;
                // 弹窗点击上报
                ReportUtil.reportPrivacyPolicyDialogClick(mAdItemData, mSourceAppend);
                showPrivacyDialog();
            }
        });
        mTvPermission.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowPermissionDefault = 1;
                // 弹窗点击上报
                ReportUtil.reportPrivacyPolicyDialogClick(mAdItemData, mSourceAppend);
                showPrivacyDialog();
            }
        });
        mTvDescription.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowPermissionDefault = 2;
                // 弹窗点击上报
                ReportUtil.reportPrivacyPolicyDialogClick(mAdItemData, mSourceAppend);
                showPrivacyDialog();
            }
        });
    }

    /**
     * Builds a new dialog from whatever ad data and source are current at tap time. The listener
     * is attached only when one has been set. The dialog is shown with the tapped label's index
     * unless it reports that it is already showing.
     */
    private void showPrivacyDialog() {
        if (mAdItemData == null) {
            return;
        }
        mDialog = new PrivacyPermissionDialog(getContext(), mAdItemData, mSourceAppend);
        if (mDialog != null && mListener != null) {
            mDialog.setDialogListener(mListener);
        }
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show(mShowPermissionDefault);
        }

    }

    /**
     * Both values are read only when a label is tapped, so calling this again changes the next
     * report and dialog, not one already open.
     */
    public void setAdItemData(ADItemData itemData, String source) {
        mAdItemData = itemData;
        mSourceAppend = source;
    }

    public void setDialogListener(PrivacyPermissionDialog.OnDialogListener listener) {
        mListener = listener;
    }

    /**
     * 设置阴影层
     *
     * @param radius 阴影扩展宽度
     * @param dx 阴影x方向移动距离
     * @param dy 阴影y方向移动距离
     * @param shadowColor 阴影颜色
     */
    public void setShadowLayer(float radius, float dx, float dy, int shadowColor) {
        // The labels are created in the constructor, so these checks pass for any constructed
        // instance; the same shadow is applied to all three.
        if (mTvPrivacy != null) {
            mTvPrivacy.setShadowLayer(radius, dx, dy, shadowColor);
        }
        if (mTvPermission != null) {
            mTvPermission.setShadowLayer(radius, dx, dy, shadowColor);
        }
        if (mTvDescription != null) {
            mTvDescription.setShadowLayer(radius, dx, dy, shadowColor);
        }
    }

    /**
     * 设置文本颜色
     *
     * @param color 颜色值
     */
    public void setTextColor(int color) {
        if (mTvPrivacy != null) {
            mTvPrivacy.setTextColor(color);
        }
        if (mTvPermission != null) {
            mTvPermission.setTextColor(color);
        }
        if (mTvDescription != null) {
            mTvDescription.setTextColor(color);
        }
    }

    /**
     * 设置隐私、权限、描述文本的颜色和字号，并在文本之间添加分割线
     *
     * @param textColor 字体颜色
     * @param textSize 字体大小，单位 DP
     */
    public void updatePrivacy(int textColor, int textSize) {
        // Each label gets the same colour, the dp size and underlined paint. Its margins are reset
        // to 0 because the separators added below now supply the spacing. Each separator is 1dp
        // wide with 4dp margins, so labels end up 4 + 1 + 4 = 9dp apart.
        TextView privacyTv = mTvPrivacy;
        if (privacyTv != null) {
            privacyTv.setTextColor(textColor);
            privacyTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            TextPaint paint = privacyTv.getPaint();
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setUnderlineText(true);
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            privacyTv.setLayoutParams(layoutParams);
        }

        // Each separator is a plain 8dp-tall view filled with a decoded colour and centred
        // vertically against the text.
        Context context = getContext();
        View viewLine1 = new View(context);
        LayoutParams layoutLine1 = new LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        layoutLine1.leftMargin = DensityUtils.dip2px(context, 4);
        layoutLine1.rightMargin = DensityUtils.dip2px(context, 4);
        layoutLine1.gravity = Gravity.CENTER_VERTICAL;
        viewLine1.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 14)));
        // Index 1 places this separator between privacy and permission, pushing permission to
        // index 2 and description to index 3.
        addView(viewLine1, 1, layoutLine1);

        TextView permissionTv = mTvPermission;
        if (permissionTv != null) {
            permissionTv.setTextColor(textColor);
            permissionTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            TextPaint paint = permissionTv.getPaint();
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setUnderlineText(true);
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            permissionTv.setLayoutParams(layoutParams);
        }

        View viewLine2 = new View(context);
        LayoutParams layoutLine2 = new LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        layoutLine2.leftMargin = DensityUtils.dip2px(context, 4);
        layoutLine2.rightMargin = DensityUtils.dip2px(context, 4);
        layoutLine2.gravity = Gravity.CENTER_VERTICAL;
        viewLine2.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 160)));
        // After the first insert, description sits at index 3, so inserting here yields the order
        // privacy, line, permission, line, description.
        addView(viewLine2, 3, layoutLine2);

        TextView descriptionTv = mTvDescription;
        if (descriptionTv != null) {
            descriptionTv.setTextColor(textColor);
            descriptionTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            TextPaint paint = descriptionTv.getPaint();
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setUnderlineText(true);
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            descriptionTv.setLayoutParams(layoutParams);
        }
    }

}
