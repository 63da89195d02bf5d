/*
 * Shows an ad's app details as two centered rows of 9dip text in a vertical layout. The first row
 * holds the app name, developer and version; the second holds three underlined links, and thin
 * divider views sit between the items in each row. setDataBg is the public entry: it stores the ad
 * item and source string, asks FiveElementCheckUtil whether to show the block, and then either
 * applies the white-background or black-background colors and fills in the text, or hides the
 * view. Each link click builds a PrivacyPermissionDialog from the stored item, source and
 * listener, and opens it at the page number tied to that link.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.FiveElementCheckUtil;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class EndingElementView4 extends LinearLayout {
    /**
     * The three detail views are filled by setData; the three link views keep the fixed labels set
     * in initView.
     */
    private TextView tvAppName, tvDeveloper, tvVersion, tvPermission, tvPrivacy, tvDescription;
    private PrivacyPermissionDialog privacyPermissionDialog;
    private ADItemData mAdItemData;
    private String mSourceAppend;
    private PrivacyPermissionDialog.OnDialogListener mDialogListener;

    /**
     * Divider views, one between each pair of neighbours in a row; they get their color only when
     * setDataBlackBg or setDataWhiteBg runs.
     */
    private View viewFirst, viewSecond, viewThird, viewFourth;

    public EndingElementView4(Context context) {
        this(context, null);
    }

    public EndingElementView4(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndingElementView4(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical orientation stacks the two horizontal rows built in initView.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        initView(context);
    }

    private void initView(Context context) {
        this.tvAppName = new TextView(context);
        this.tvDeveloper = new TextView(context);
        this.tvVersion = new TextView(context);
        this.tvPermission = new TextView(context);
        this.tvPrivacy = new TextView(context);
        this.tvDescription = new TextView(context);

        tvAppName.setIncludeFontPadding(false);
        tvDeveloper.setIncludeFontPadding(false);
        tvVersion.setIncludeFontPadding(false);
        // Version and app name are capped at 64dip, single line, with an end ellipsis, so long
        // values cannot push the rest of the row off screen; developer gets a wider 136dip cap.
        tvVersion.setMaxWidth(DensityUtils.dip2px(context, 64));
        tvVersion.setEllipsize(TextUtils.TruncateAt.END);
        tvVersion.setSingleLine();
        tvPermission.setIncludeFontPadding(false);
        tvPrivacy.setIncludeFontPadding(false);
        tvDescription.setIncludeFontPadding(false);
        tvAppName.setMaxLines(1);
        tvAppName.setMaxWidth(DensityUtils.dip2px(context, 64));
        tvAppName.setEllipsize(TextUtils.TruncateAt.END);
        tvDeveloper.setMaxLines(1);
        tvDeveloper.setMaxWidth(DensityUtils.dip2px(context, 136));
        tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);

        tvAppName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvPermission.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and marks the three labels
        // as links.
        tvPermission.setPaintFlags(tvPermission.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy.setPaintFlags(tvPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvDescription.setPaintFlags(tvDescription.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tvPermission.setText(StringDecoder.decode(new byte[]{}, 135));
        tvPrivacy.setText(StringDecryptor.decode(new byte[]{}, 71));
        tvDescription.setText(StringDecryptor.decode(new byte[]{}, 131));

        viewFirst = new View(context);
        viewSecond = new View(context);
        viewThird = new View(context);
        viewFourth = new View(context);

        // One LayoutParams instance is reused for all four dividers: 1dip wide, 10dip tall, 5dip
        // margin on each side, vertically centered in its row.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.height = DensityUtils.dip2px(context, 10);

        layoutParams.width = DensityUtils.dip2px(context, 1);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 5);
        layoutParams.rightMargin = DensityUtils.dip2px(context, 5);

        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setGravity(Gravity.CENTER);
        linearLayout1.setOrientation(HORIZONTAL);
        linearLayout1.addView(tvAppName);
        linearLayout1.addView(viewFirst, layoutParams);
        linearLayout1.addView(tvDeveloper);
        linearLayout1.addView(viewSecond, layoutParams);
        linearLayout1.addView(tvVersion);
        // The row spans the full width, and its centered gravity keeps the three items grouped in
        // the middle.
        addView(linearLayout1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setGravity(Gravity.CENTER);
        linearLayout2.setOrientation(HORIZONTAL);
        linearLayout2.addView(tvPrivacy);
        linearLayout2.addView(viewThird, layoutParams);
        linearLayout2.addView(tvPermission);
        linearLayout2.addView(viewFourth, layoutParams);
        linearLayout2.addView(tvDescription);

        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Puts a 5dip gap between the detail row and the link row.
        layoutParams1.topMargin = DensityUtils.dip2px(context, 5);
        addView(linearLayout2,layoutParams1);
        // Each link passes a different page index to the dialog: permission opens page 1, privacy
        // page 0 and description page 2.
        tvPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog(1);
            }
        });
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog(0);
            }
        });
        tvDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog(2);
            }
        });
    }

    /**
     * Returns without touching the text when the item or its NormalAppInfo is null, so earlier
     * text stays in place. The version text is a fixed prefix joined to the version name.
     */
    private void setData(ADItemData adItemData, String sourceAppend) {
        if (adItemData == null || adItemData.getNormalAppInfo() == null) return;
        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        tvAppName.setText(normalAppInfo.getName());
        tvDeveloper.setText(normalAppInfo.getDeveloper());
        tvVersion.setText( StringDecryptor.decode(new byte[]{}, 56) + normalAppInfo.getVersionName());
    }

    /**
     * Applies one text color to all six labels and a second color to the four dividers, then fills
     * the text. Color.parseColor throws IllegalArgumentException if a string cannot be parsed.
     */
    private void setDataBlackBg(ADItemData adItemData, String sourceAppend) {
        String color = StringDecryptor.decode(new byte[]{}, 210);
        tvAppName.setTextColor(Color.parseColor(color));
        tvDeveloper.setTextColor(Color.parseColor(color));
        tvVersion.setTextColor(Color.parseColor(color));
        tvPermission.setTextColor(Color.parseColor(color));
        tvPrivacy.setTextColor(Color.parseColor(color));
        tvDescription.setTextColor(Color.parseColor(color));
        color = StringDecoder.decode(new byte[]{}, 247);
        viewFirst.setBackgroundColor(Color.parseColor(color));
        viewSecond.setBackgroundColor(Color.parseColor(color));
        viewThird.setBackgroundColor(Color.parseColor(color));
        viewFourth.setBackgroundColor(Color.parseColor(color));
        setData(adItemData, sourceAppend);
    }

    /**
     * Same steps as setDataBlackBg, with the color pair used on a white background.
     */
    private void setDataWhiteBg(ADItemData adItemData, String sourceAppend) {
        String color = StringDecoder.decode(new byte[]{}, 73);
        tvAppName.setTextColor(Color.parseColor(color));
        tvDeveloper.setTextColor(Color.parseColor(color));
        tvVersion.setTextColor(Color.parseColor(color));
        tvPermission.setTextColor(Color.parseColor(color));
        tvPrivacy.setTextColor(Color.parseColor(color));
        tvDescription.setTextColor(Color.parseColor(color));

        color = StringDecoder.decode(new byte[]{}, 12);
        viewFirst.setBackgroundColor(Color.parseColor(color));
        viewSecond.setBackgroundColor(Color.parseColor(color));
        viewThird.setBackgroundColor(Color.parseColor(color));
        viewFourth.setBackgroundColor(Color.parseColor(color));
        setData(adItemData, sourceAppend);
    }

    /**
     * Builds a new dialog on every click from the item and source saved by the last setDataBg
     * call, so a click before that call passes null for both. The listener is read at click time,
     * so a listener set later still applies to later clicks.
     */
    private void showPrivacyDialog(int page) {
        PrivacyPermissionDialog dialog = new PrivacyPermissionDialog(getContext(), mAdItemData, mSourceAppend);
        dialog.setDialogListener(mDialogListener);
        if (!dialog.isShowing())
            dialog.show(page);
    }

    /**
     * Saves the item and source before the visibility check, so the links use them even when the
     * block is hidden. INVISIBLE keeps the view's layout space, unlike GONE.
     */
    public void setDataBg(ADItemData adItemData, boolean isWhiteBg, String sourceAppend) {
        this.mAdItemData = adItemData;
        mSourceAppend = sourceAppend;
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            if (isWhiteBg) {
                setDataWhiteBg(adItemData, sourceAppend);
            } else {
                setDataBlackBg(adItemData, sourceAppend);
            }
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only stored here; showPrivacyDialog attaches it to each new dialog.
     */
    public void setDialogListener(PrivacyPermissionDialog.OnDialogListener onDialogListener) {
        this.mDialogListener = onDialogListener;
    }
}
