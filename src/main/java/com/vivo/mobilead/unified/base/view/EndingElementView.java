/*
 * Shows a single row of ad app details: name, developer and version, then three underlined links
 * that open PrivacyPermissionDialog with type 0, 1 or 2, separated by small dividers. setDataBg is
 * the entry point. It stores the ad data the links pass on, hides the whole row when
 * FiveElementCheckUtil rejects the ad, and otherwise applies a light or dark colour set before
 * filling the texts. The two setRewardHalfBanner methods only tighten width limits and touch no
 * data.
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

public class EndingElementView extends LinearLayout {

    /**
     * Set by setDataBg and read only when a link is clicked, to build the dialog.
     */
    private ADItemData mAdItemData;
    private String mSourceAppend;
    private TextView tvAppName;
    private TextView tvDeveloper;
    private TextView tvVersion;
    private TextView tvPermission;
    private TextView tvPrivacy;
    private TextView tvDescription;
    /**
     * Dividers, one between each pair of adjacent items in the row.
     */
    private View viewFirst, viewSecond, viewThird, viewFourth, viewFifth;

    public EndingElementView(Context context) {
        this(context, null);
    }

    public EndingElementView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor reaches initView, so all children exist before any setter runs.
     */
    public EndingElementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        initView(context);
    }

    private void initView(Context context) {
        tvAppName = new TextView(context);
        tvDeveloper = new TextView(context);
        tvVersion = new TextView(context);
        tvPermission = new TextView(context);
        tvPrivacy = new TextView(context);
        tvDescription = new TextView(context);
        tvAppName.setIncludeFontPadding(false);
        tvDeveloper.setIncludeFontPadding(false);
        tvVersion.setIncludeFontPadding(false);
        tvPermission.setIncludeFontPadding(false);
        tvPrivacy.setIncludeFontPadding(false);
        tvDescription.setIncludeFontPadding(false);
        // App name and developer are single-line, capped at 5 and 10 ems, and ellipsized at the
        // end.
        tvAppName.setMaxLines(1);
        tvAppName.setMaxEms(5);
        tvAppName.setEllipsize(TextUtils.TruncateAt.END);
        tvDeveloper.setMaxLines(1);
        tvDeveloper.setMaxEms(10);
        tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);
        tvAppName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvPermission.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        // OR-ing with the current flags adds underline without dropping flags already set.
        tvPermission.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | tvPermission.getPaintFlags());
        tvPrivacy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | tvPrivacy.getPaintFlags());
        tvDescription.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | tvDescription.getPaintFlags());
        tvPermission.setText(StringDecoder.decode(new byte[]{}, 102));
        tvPrivacy.setText(StringDecryptor.decrypt2(new byte[]{}, 138));
        tvDescription.setText(StringDecoder.decode(new byte[]{}, 37));
        viewFirst = new View(context);
        viewSecond = new View(context);
        viewThird = new View(context);
        viewFourth = new View(context);
        viewFifth = new View(context);
        // One LayoutParams object is shared by all five dividers: 1dp wide, 10dp tall, with 5dp on
        // each side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.height = DensityUtils.dip2px(context, 10f);
        lp.width = DensityUtils.dip2px(context, 1f);
        lp.leftMargin = DensityUtils.dip2px(context, 5f);
        lp.rightMargin = DensityUtils.dip2px(context, 5f);
        // The add order fixes the visible order: name, developer, version, privacy, permission,
        // description.
        addView(tvAppName);
        addView(viewFirst, lp);
        addView(tvDeveloper);
        addView(viewSecond, lp);
        addView(tvVersion);
        addView(viewThird, lp);
        addView(tvPrivacy);
        addView(viewFourth, lp);
        addView(tvPermission);
        addView(viewFifth, lp);
        addView(tvDescription);
        setPrivacyListener();
    }

    /**
     * Returns without changes when the data or its app info is missing. Any exception while
     * filling texts is swallowed, leaving whatever was already set. The version shows a fixed
     * prefix followed by versionName.
     */
    private void setData(ADItemData adItemData, String sourceAppend) {
        if (adItemData == null || adItemData.getNormalAppInfo() == null) {
            return;
        }
        try {
            NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
            tvAppName.setText(normalAppInfo.getName());
            tvDeveloper.setText(normalAppInfo.getDeveloper());
            tvVersion.setText(StringDecryptor.decrypt2(new byte[]{}, 63) + normalAppInfo.getVersionName());
        } catch (Exception e) {
        }
    }
    /**
     * Returns before recolouring when app info is missing, so the row keeps its default colours
     * and empty texts.
     */
    private void setDataBlackBg(ADItemData adItemData, String sourceAppend) {
        if (adItemData == null || adItemData.getNormalAppInfo() == null) {
            return;
        }
        String textColor = StringDecoder.decode(new byte[]{}, 107);
        tvAppName.setTextColor(Color.parseColor(textColor));
        tvDeveloper.setTextColor(Color.parseColor(textColor));
        tvVersion.setTextColor(Color.parseColor(textColor));
        tvPermission.setTextColor(Color.parseColor(textColor));
        tvPrivacy.setTextColor(Color.parseColor(textColor));
        tvDescription.setTextColor(Color.parseColor(textColor));
        String dividerColor = StringDecryptor.decrypt2(new byte[]{}, 71);
        viewFirst.setBackgroundColor(Color.parseColor(dividerColor));
        viewSecond.setBackgroundColor(Color.parseColor(dividerColor));
        viewThird.setBackgroundColor(Color.parseColor(dividerColor));
        viewFourth.setBackgroundColor(Color.parseColor(dividerColor));
        viewFifth.setBackgroundColor(Color.parseColor(dividerColor));
        setData(adItemData, sourceAppend);
    }

    /**
     * Unlike the dark variant, this always recolours; missing app info is caught only by setData.
     */
    private void setDataWhiteBg(ADItemData adItemData, String sourceAppend) {
        String textColor = StringDecoder.decode(new byte[]{}, 169);
        tvAppName.setTextColor(Color.parseColor(textColor));
        tvDeveloper.setTextColor(Color.parseColor(textColor));
        tvVersion.setTextColor(Color.parseColor(textColor));
        tvPermission.setTextColor(Color.parseColor(textColor));
        tvPrivacy.setTextColor(Color.parseColor(textColor));
        tvDescription.setTextColor(Color.parseColor(textColor));
        String dividerColor = StringDecryptor.decrypt2(new byte[]{}, 45);
        viewFirst.setBackgroundColor(Color.parseColor(dividerColor));
        viewSecond.setBackgroundColor(Color.parseColor(dividerColor));
        viewThird.setBackgroundColor(Color.parseColor(dividerColor));
        viewFourth.setBackgroundColor(Color.parseColor(dividerColor));
        viewFifth.setBackgroundColor(Color.parseColor(dividerColor));
        setData(adItemData, sourceAppend);
    }

    /**
     * Link types: privacy opens type 0, permission type 1, and description type 2.
     */
    private void setPrivacyListener() {
        tvPermission.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog(1);
            }
        });
        tvPrivacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog(0);
            }
        });
        tvDescription.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog(2);
            }
        });
    }

    /**
     * Builds a new dialog on each click from the stored ad data and source string.
     */
    private void showPrivacyDialog(int privacyType) {
        PrivacyPermissionDialog dialog = new PrivacyPermissionDialog(getContext(), mAdItemData, mSourceAppend);
        if (!dialog.isShowing()) {
            dialog.show(privacyType);
        }
    }

    public void setDataBg(ADItemData adItemData, boolean isWhite, String sourceAppend) {
        this.mAdItemData = adItemData;
        this.mSourceAppend = sourceAppend;
        // A rejected ad hides the row with GONE, which frees its layout space. Nothing here sets
        // it back to VISIBLE, so a later accepted call leaves the row hidden unless the caller
        // restores visibility.
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            if (isWhite) {
                setDataWhiteBg(adItemData, sourceAppend);
            } else {
                setDataBlackBg(adItemData, sourceAppend);
            }
        } else {
            setVisibility(GONE);
        }
    }


    /**
     * Narrow layout: name 4 ems, developer 6 ems, and version limited to 27dp and 9 ems,
     * single-line and ellipsized.
     */
    public void setRewardHalfBannerStyle103() {
        tvDeveloper.setMaxEms(6);
        tvAppName.setMaxEms(4);
        tvVersion.setMaxWidth(DensityUtils.dip2px(getContext(), 27f));
        tvVersion.setMaxEms(9);
        tvVersion.setEllipsize(TextUtils.TruncateAt.END);
        tvVersion.setSingleLine();
    }

    /**
     * Wider variant: name 4 ems, developer 8 ems, and version limited to 52dp, single-line and
     * ellipsized, with no extra ems cap.
     */
    public void setRewardHalfBannerStyle3() {
        tvDeveloper.setMaxEms(8);
        tvAppName.setMaxEms(4);
        tvVersion.setMaxWidth(DensityUtils.dip2px(getContext(), 52f));
        tvVersion.setEllipsize(TextUtils.TruncateAt.END);
        tvVersion.setSingleLine();
    }
}
