/*
 * Builds a two-row ad footer in code. The top row shows the app name, developer and version,
 * separated by thin vertical bars. The bottom row holds three underlined links, and each opens a
 * PrivacyPermissionDialog at a different entry index. Callers supply data only through setDataBg,
 * which stores the ad item and source string for later clicks. It then hides the whole view when
 * FiveElementCheckUtil.shouldShowElement rejects the item, or applies the white- or
 * black-background palette. Both palette methods color the six texts and four bars before filling
 * the top row through setData, so colors are applied even when the app info is missing.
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

public class EndingElementView2 extends LinearLayout {

    /**
     * The ad item and source string are captured by setDataBg and stay null until it runs; each
     * dialog opened by a link click is built from whatever they hold at click time.
     */
    private ADItemData mAdItemData;
    private String mSourceAppend;

    private TextView tvAppName;
    private TextView tvDeveloper;
    private TextView tvVersion;
    private TextView tvPrivacy;
    private TextView tvPermission;
    private TextView tvDescription;
    /**
     * These are four 1x10 dp separator bars: the first two sit in the top row and the last two in
     * the bottom row.
     */
    private View viewFirst;
    private View viewSecond;
    private View viewThird;
    private View viewFourth;
    private PrivacyPermissionDialog privacyPermissionDialog;

    public EndingElementView2(Context context) {
        this(context, null);
    }

    public EndingElementView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. All children exist once construction finishes, so
     * setDataBg may be called at any point afterwards.
     */
    public EndingElementView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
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

        // Turning off font padding keeps the 9 dp lines tight, so the text and the 10 dp bars line
        // up in each row.
        tvAppName.setIncludeFontPadding(false);
        tvDeveloper.setIncludeFontPadding(false);
        tvVersion.setIncludeFontPadding(false);
        tvPermission.setIncludeFontPadding(false);
        tvPrivacy.setIncludeFontPadding(false);
        tvDescription.setIncludeFontPadding(false);

        // The app name is held to one line of about 5 ems and the developer to 10 ems, each cut
        // with a trailing ellipsis, so long values cannot push the version out of the centered top
        // row.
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

        // OR-ing in the underline flag keeps the existing paint flags and adds the underline to
        // the three link texts.
        tvPermission.setPaintFlags(tvPermission.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy.setPaintFlags(tvPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvDescription.setPaintFlags(tvDescription.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The link labels are set once here; setData later changes only the top-row texts.
        tvPermission.setText(StringDecoder.decode(new byte[]{}, 31));
        tvPrivacy.setText(StringDecryptor.decrypt(new byte[]{}, 69));
        tvDescription.setText(StringDecoder.decode(new byte[]{}, 108));

        viewFirst = new View(context);
        viewSecond = new View(context);
        viewThird = new View(context);
        viewFourth = new View(context);
        // One params object is shared by all four bars: 1 dp wide, 10 dp tall, with 5 dp on each
        // side, so each bar takes about 11 dp of row width.
        LinearLayout.LayoutParams bottomViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomViewLayoutParams.height = DensityUtils.dip2px(context, 10);
        bottomViewLayoutParams.width = DensityUtils.dip2px(context, 1);
        bottomViewLayoutParams.leftMargin = DensityUtils.dip2px(context, 5);
        bottomViewLayoutParams.rightMargin = DensityUtils.dip2px(context, 5);

        LinearLayout topLine = new LinearLayout(context);
        topLine.setGravity(Gravity.CENTER);
        topLine.setOrientation(LinearLayout.HORIZONTAL);
        topLine.addView(tvAppName);
        topLine.addView(viewFirst, bottomViewLayoutParams);
        topLine.addView(tvDeveloper);
        topLine.addView(viewSecond, bottomViewLayoutParams);
        topLine.addView(tvVersion);
        // Both rows match the parent width, so their own Gravity.CENTER centers the children
        // horizontally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(topLine, layoutParams);

        LinearLayout bottomLine = new LinearLayout(context);
        bottomLine.setGravity(Gravity.CENTER);
        bottomLine.setOrientation(LinearLayout.HORIZONTAL);
        bottomLine.addView(tvPrivacy);
        bottomLine.addView(viewThird, bottomViewLayoutParams);
        bottomLine.addView(tvPermission);
        bottomLine.addView(viewFourth, bottomViewLayoutParams);
        bottomLine.addView(tvDescription);

        LinearLayout.LayoutParams lastLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 5 dp top margin separates the link row from the info row.
        lastLayoutParams.topMargin = DensityUtils.dip2px(context, 5);
        addView(bottomLine, lastLayoutParams);

        // Entry indices passed to the dialog are 1 for the permission link, 0 for privacy and 2
        // for description.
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
     * Fills only the top row from NormalAppInfo. A null item or null app info returns early and
     * leaves the texts as they were, empty on first use, while any colors already applied stay.
     * The version text is a fixed prefix joined with getVersionName.
     */
    private void setData(ADItemData data, String sourceAppend) {
        if (data == null || data.getNormalAppInfo() == null) {
            return;
        }
        NormalAppInfo appInfo = data.getNormalAppInfo();
        tvAppName.setText(appInfo.getName());
        tvDeveloper.setText(appInfo.getDeveloper());
        tvVersion.setText(StringDecryptor.decrypt(new byte[]{}, 19) + appInfo.getVersionName());
    }

    /**
     * Dark-background palette: one parsed color for all six texts and one for the four bars, then
     * the top-row data. Color.parseColor throws IllegalArgumentException on a string it cannot
     * parse, which would stop this method before setData runs.
     */
    private void setDataBlackBg(ADItemData data, String sourceAppend) {
        String textColor = StringDecryptor.decrypt(new byte[]{}, 243);
        tvAppName.setTextColor(Color.parseColor(textColor));
        tvDeveloper.setTextColor(Color.parseColor(textColor));
        tvVersion.setTextColor(Color.parseColor(textColor));
        tvPermission.setTextColor(Color.parseColor(textColor));
        tvPrivacy.setTextColor(Color.parseColor(textColor));
        tvDescription.setTextColor(Color.parseColor(textColor));

        String lineColor = StringDecoder.decode(new byte[]{}, 61);
        viewFirst.setBackgroundColor(Color.parseColor(lineColor));
        viewSecond.setBackgroundColor(Color.parseColor(lineColor));
        viewThird.setBackgroundColor(Color.parseColor(lineColor));
        viewFourth.setBackgroundColor(Color.parseColor(lineColor));
        setData(data, sourceAppend);
    }

    /**
     * Follows the same steps as setDataBlackBg; only the parsed text and bar color strings differ.
     */
    private void setDataWhiteBg(ADItemData data, String sourceAppend) {
        String textColor = StringDecryptor.decrypt(new byte[]{}, 81);
        tvAppName.setTextColor(Color.parseColor(textColor));
        tvDeveloper.setTextColor(Color.parseColor(textColor));
        tvVersion.setTextColor(Color.parseColor(textColor));
        tvPermission.setTextColor(Color.parseColor(textColor));
        tvPrivacy.setTextColor(Color.parseColor(textColor));
        tvDescription.setTextColor(Color.parseColor(textColor));

        String lineColor = StringDecryptor.decrypt(new byte[]{}, 152);
        viewFirst.setBackgroundColor(Color.parseColor(lineColor));
        viewSecond.setBackgroundColor(Color.parseColor(lineColor));
        viewThird.setBackgroundColor(Color.parseColor(lineColor));
        viewFourth.setBackgroundColor(Color.parseColor(lineColor));
        setData(data, sourceAppend);
    }

    /**
     * Builds a new dialog on every click from the stored ad item and source string, then shows it
     * at the given entry index.
     */
    private void showPrivacyDialog(int dialogWithEntry) {
        PrivacyPermissionDialog dialog = new PrivacyPermissionDialog(getContext(), mAdItemData, mSourceAppend);
        if (!dialog.isShowing()) {
            dialog.show(dialogWithEntry);
        }
    }

    /**
     * This is the only public way to fill the view. Both fields are stored before the check, so
     * they are set even when the view ends up hidden. No branch sets VISIBLE, so a view made GONE
     * here stays gone after a later call that passes the check.
     */
    public void setDataBg(ADItemData itemData, boolean bgIsWhite, String sourceAppend) {
        mAdItemData = itemData;
        mSourceAppend = sourceAppend;
        if (FiveElementCheckUtil.shouldShowElement(itemData)) {
            // A bgIsWhite of true selects the light palette; false selects the dark one.
            if (bgIsWhite) {
                setDataWhiteBg(itemData, sourceAppend);
            } else {
                setDataBlackBg(itemData, sourceAppend);
            }
        } else {
            setVisibility(GONE);
        }
    }
}
