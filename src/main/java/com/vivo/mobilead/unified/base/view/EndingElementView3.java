/*
 * Builds one centered horizontal strip showing the developer name followed by underlined privacy,
 * permission and description links, with a thin bar between each neighbour. setDataBg stores the
 * ad item and source string, then hides the strip when FiveElementCheckUtil.shouldShowElement
 * rejects the item. Otherwise it applies one text color and one bar color, whatever the
 * background, and fills in the developer name. A link click builds a PrivacyPermissionDialog from
 * the stored values and attaches the listener most recently passed to setPermissionDialogListener.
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

public class EndingElementView3 extends LinearLayout {

    private ADItemData mAdItemData;
    private String mSourceAppend;

    private TextView tvDeveloper;
    private TextView tvPrivacy;
    private TextView tvPermission;
    private TextView tvDescription;
    private View viewFirst;
    private View viewSecond;
    private View viewThird;
    /**
     * This listener is read at click time, not at build time. It stays null until
     * setPermissionDialogListener is called and is passed unchanged to each new dialog.
     */
    private PrivacyPermissionDialog.OnDialogListener mPermissionDialogListener;

    public EndingElementView3(Context context) {
        this(context, null);
    }

    public EndingElementView3(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Everything lies in a single row, so orientation is horizontal and the children are centered.
     */
    public EndingElementView3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        initView(context);
    }

    private void initView(Context context) {
        tvDeveloper = new TextView(context);
        tvPermission = new TextView(context);
        tvPrivacy = new TextView(context);
        tvDescription = new TextView(context);

        tvDeveloper.setIncludeFontPadding(false);
        tvPermission.setIncludeFontPadding(false);
        tvPrivacy.setIncludeFontPadding(false);
        tvDescription.setIncludeFontPadding(false);

        tvDeveloper.setMaxLines(1);
        // 2 * (9 + 1) gives a 20 em limit for the one-line developer name; setDataBg lowers it to
        // 12 ems for dark backgrounds.
        tvDeveloper.setMaxEms(2 * (9 + 1));
        tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);

        tvDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvPermission.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

        // The underline, added to the existing paint flags, marks the three tappable link texts.
        tvPermission.setPaintFlags(tvPermission.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy.setPaintFlags(tvPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvDescription.setPaintFlags(tvDescription.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tvPermission.setText(StringDecryptor.decrypt(new byte[]{}, 244));
        tvPrivacy.setText(StringDecryptor.decrypt(new byte[]{}, 66));
        tvDescription.setText(StringDecoder.decode(new byte[]{}, 106));

        viewFirst = new View(context);
        viewSecond = new View(context);
        viewThird = new View(context);
        // A single shared params object makes every bar 1 dp wide and 10 dp tall, with 5 dp on
        // each side.
        LinearLayout.LayoutParams bottomViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomViewLayoutParams.height = DensityUtils.dip2px(context, 10);
        bottomViewLayoutParams.width = DensityUtils.dip2px(context, 1);
        bottomViewLayoutParams.leftMargin = DensityUtils.dip2px(context, 5);
        bottomViewLayoutParams.rightMargin = DensityUtils.dip2px(context, 5);

        // Child order sets the on-screen order: developer, privacy, permission, description.
        addView(tvDeveloper);
        addView(viewFirst, bottomViewLayoutParams);
        addView(tvPrivacy);
        addView(viewSecond, bottomViewLayoutParams);
        addView(tvPermission);
        addView(viewThird, bottomViewLayoutParams);
        addView(tvDescription);

        setPrivacyListener();
    }

    /**
     * Only the developer text comes from the ad data. A null item or app info returns with the
     * text unchanged, and any exception while reading or setting it is swallowed, so the strip
     * keeps its previous text.
     */
    private void setData(ADItemData data, String sourceAppend) {
        if (data == null || data.getNormalAppInfo() == null) {
            return;
        }
        try {
            NormalAppInfo appInfo = data.getNormalAppInfo();
            tvDeveloper.setText(appInfo.getDeveloper());
        } catch (Exception e) {
        }
    }

    /**
     * Entry indices are 1 for permission, 0 for privacy and 2 for description, matching
     * EndingElementView2.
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
     * Each click creates a fresh dialog and gives it the current listener before showing it at the
     * requested entry.
     */
    private void showPrivacyDialog(int dialogWithEntry) {
        PrivacyPermissionDialog privacyPermissionDialog = new PrivacyPermissionDialog(getContext(), mAdItemData, mSourceAppend);
        privacyPermissionDialog.setDialogListener(mPermissionDialogListener);
        if (!privacyPermissionDialog.isShowing()) {
            privacyPermissionDialog.show(dialogWithEntry);
        }
    }

    /**
     * Here bgIsWhite never changes the colors. It only decides whether the developer limit drops
     * from 20 to 12 ems.
     */
    public void setDataBg(ADItemData itemData, boolean bgIsWhite, String sourceAppend) {
        mAdItemData = itemData;
        mSourceAppend = sourceAppend;
        if (FiveElementCheckUtil.shouldShowElement(itemData)) {
            String textColor = StringDecoder.decode(new byte[]{}, 57);
            tvDeveloper.setTextColor(Color.parseColor(textColor));
            tvPermission.setTextColor(Color.parseColor(textColor));
            tvPrivacy.setTextColor(Color.parseColor(textColor));
            tvDescription.setTextColor(Color.parseColor(textColor));


            String lineColor = StringDecoder.decode(new byte[]{}, 30);
            viewFirst.setBackgroundColor(Color.parseColor(lineColor));
            viewSecond.setBackgroundColor(Color.parseColor(lineColor));
            viewThird.setBackgroundColor(Color.parseColor(lineColor));
            // The limit is never raised again, so a later call with bgIsWhite true still keeps 12
            // ems.
            if (!bgIsWhite) {
                tvDeveloper.setMaxEms(12);
            }
            setData(itemData, sourceAppend);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Only dialogs created after this call get the new listener; a dialog already open keeps the
     * one it was given.
     */
    public void setPermissionDialogListener(PrivacyPermissionDialog.OnDialogListener permissionDialogListener) {
        mPermissionDialogListener = permissionDialogListener;
    }
}
