/*
 * Shows a centred privacy-consent screen and turns the user's choice into a stored agreed or
 * refused state plus an agree or refuse callback on PrivacyManager. onCreate fills the view from
 * AppConfig (which notice lines, the age-rating image, the orientation) and builds the link text
 * with createSpannableString. The agreement flag from ApiClient, with -1 read as 6, decides which
 * buttons show and whether declining goes straight to closeDialog or first opens a second dialog
 * from showCancelDialog. That dialog reuses createSpannableString(1) for shorter link text. Each
 * agree path calls setAgreed, then onAgree, then finish(); each final refuse path goes through
 * closeDialog.
 */
package com.obmeza;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.dw.wxpk.vivo.R;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.privacy.PrivacyManager;
import app.privacy.dialog.CenteredDialog;
import app.sdk.base.core.api.ApiClient;
import app.config2.AppConfig;
import analytics.report.StatReporter;
import app.config.loader.AndroidUtils;
import app.config.loader.Logger;

public class ProtocolDialogActivity extends FragmentActivity implements View.OnClickListener {
    private final String TAG = StringDecryptor.decrypt2(new byte[]{}, 249);
    private View rootView = null;
    /**
     * The buttons are told apart in onClick by their tags: close is 1, agree is 2 and the optional
     * decline button is 3.
     */
    private Button closeBtn, nagativeBtn, positiveBtn;
    /**
     * Assigned in showCancelDialog before the dialog is shown, so its own button listeners can
     * cancel it through this field.
     */
    private Dialog cancelDialog;
    private ImageView ageAppropriateTips;
    /**
     * Holds the theme mode read in onCreate; onClick passes it back to AppConfig.resolveLabel when
     * the age-rating image is tapped.
     */
    public int flag = 0;
    /**
     * Taken from the launching intent with a default of 0, and passed to every ApiClient open call
     * made from the links.
     */
    public int companyIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < 28 && getApplicationInfo().targetSdkVersion >= 28) { // API 26/27 且 targetSdk >= 28 时不设置屏幕方向
            Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 246), StringDecryptor.decrypt2(new byte[]{}, 63));
        } else {
            setRequestedOrientation(AppConfig.getInstance().getOffset());
        }
        AppConfig.getInstance().attach(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wb_protocol_dialog);
        rootView = findViewById(R.id.ag7);
        // Full width and content height, centred, so the activity window looks like a dialog
        // rather than a full screen.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        TextView update_item1 = findViewById(R.id.hy_);
        TextView update_item2 = findViewById(R.id.tbn);
        TextView update_item3 = findViewById(R.id.pd0);
        // All three notice lines start hidden, and only the keyword matches below make them
        // visible again.
        update_item1.setVisibility(View.GONE);
        update_item2.setVisibility(View.GONE);
        update_item3.setVisibility(View.GONE);
        String[] keywords = AppConfig.getInstance().getKeywords();
        // One keyword can match several of the three tests, and a line matched by more than one
        // keyword is just set twice with the same text. With no keywords configured, only the
        // second line is shown.
        if (keywords != null && keywords.length > 0) {
            for (int i = 0; i < AppConfig.getInstance().getKeywords().length; ++i) {
                String keyword = AppConfig.getInstance().getKeywords()[i];
                if (keyword.contains(StringDecryptor.decrypt2(new byte[]{}, 173))) {
                    update_item2.setVisibility(View.VISIBLE);
                    update_item2.setText(getResources().getString(R.string.flr) + getResources().getString(R.string.mhm));
                }
                
                if (keyword.contains(StringDecryptor.decrypt2(new byte[]{}, 202))) {
                    update_item1.setVisibility(View.VISIBLE);
                    update_item1.setText(getResources().getString(R.string.uxn) + getResources().getString(R.string.oas));
                }
                
                if (keyword.contains(StringDecryptor.decrypt2(new byte[]{}, 214))) {
                    update_item3.setVisibility(View.VISIBLE);
                    update_item3.setText(getResources().getString(R.string.f8f) + getResources().getString(R.string.snv));
                }
            }
        } else {
            update_item2.setVisibility(View.VISIBLE);
            update_item2.setText(getResources().getString(R.string.flr) + getResources().getString(R.string.mhm));
        }
        
        // Stays 0 when the intent has no such extra.
        companyIndex = getIntent().getIntExtra(StringDecryptor.decrypt2(new byte[]{}, 62), 0);
        
        TextView textView = findViewById(R.id.g7a);
        // Without LinkMovementMethod the ClickableSpans set in createSpannableString would be
        // drawn but would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(createSpannableString(0), TextView.BufferType.SPANNABLE);
        closeBtn = findViewById(R.id.bnf);
        closeBtn.setTag(Integer.valueOf(1));
        nagativeBtn = findViewById(R.id.oef);
        nagativeBtn.setTag(Integer.valueOf(3));
        positiveBtn = findViewById(R.id.d1a);
        positiveBtn.setTag(Integer.valueOf(2));
        
        ageAppropriateTips = findViewById(R.id.u2x);
        
        Logger.logInfo(StringDecoder.decode(new byte[]{}, 71), StringDecoder.decode(new byte[]{}, 5) + AppConfig.getInstance().getThemeMode());
        // Values 1 to 3 each pick an image for the age-rating view. 0 and any other value hide it,
        // though it still gets a click listener below.
        flag = AppConfig.getInstance().getThemeMode();
        switch (flag) {
            case 1:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.fov));
                break;
            case 2:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.fz6));
                break;
            case 3:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.yik));
                break;
            case 0:
            default:
                ageAppropriateTips.setVisibility(View.GONE);
                break;
                
        }
        
        closeBtn.setOnClickListener(this);
        nagativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
        ageAppropriateTips.setOnClickListener(this);
        
        // 仅在协议标识为 4、5、6 时显示该按钮
        int agreementFlag = getAgreementFlag();
        // Because getAgreementFlag turns an unset -1 into 6, the decline button is visible by
        // default.
        if (agreementFlag == 4 || agreementFlag == 5 || agreementFlag == 6) {
            nagativeBtn.setVisibility(View.VISIBLE);
        } else {
            nagativeBtn.setVisibility(View.GONE);
        }
        AndroidUtils.setImmersiveMode(ProtocolDialogActivity.this);
        StatReporter.reportEvent(StringDecryptor.decrypt2(new byte[]{}, 17));
    }
    
    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back means the activity can only end through the finish() calls in the click
        // handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Returns ApiClient's flag unchanged except for -1. The callers act only on the values 2 to 6
     * and treat anything else as a plain refuse.
     */
    private int getAgreementFlag() {
        int agreementFlag = ApiClient.getInstance().getAgreementFlag();
        if (agreementFlag == -1) {
            // 未设置时默认使用标识 6
            agreementFlag = 6;
        }
        return agreementFlag;
    }
    
    // 创建文本
    private SpannableStringBuilder createSpannableString(int index) {
        // An empty description selects text with two links, and a non-empty one selects text with
        // a third link to the third-party list.
        String description = AppConfig.getInstance().getDescription();
        String protocolText = TextUtils.isEmpty(description) ? getResources().getString(R.string.x_a)
                : getResources().getString(R.string.q2y);
        int privacyPolicyStart, appUseStart, permissionStart; //文本跳转位置
        int linkLength, permissionLength;//文本跳转长度，前两段共用 linkLength
        
        // These offsets are character positions in the chosen string resource, so the text must be
        // long enough. For index 0 the ranges are [7,13) for the agreement link, [14,20) for the
        // policy link and [21,29) for the list. If the text is shorter, setSpan throws
        // IndexOutOfBoundsException.
        appUseStart = 14;
        permissionStart = 21;
        permissionLength = 8;
        linkLength = 6;
        
        // index 为 1 时使用弹窗内的文本及位置
        if (index == 1) {
            protocolText = TextUtils.isEmpty(description) ? getResources().getString(R.string.wtl)
                    : getResources().getString(R.string.bgv);
            // The dialog text uses shorter offsets: [2,6), [7,11) and, for the list, [12,18).
            privacyPolicyStart = 2;
            appUseStart = 7;
            permissionStart = 12;
            permissionLength = 6;
            linkLength = 4;
        } else {
            privacyPolicyStart = 7;
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(protocolText);
        // The ForegroundColorSpans only colour the ranges, while the ClickableSpans below make
        // them tappable and set the colour again in updateDrawState.
        if (TextUtils.isEmpty(description)) {
            // 协议高亮处理
            spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 18))), privacyPolicyStart, privacyPolicyStart + linkLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 50))), appUseStart, appUseStart + linkLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 218))), privacyPolicyStart, privacyPolicyStart + linkLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 12))), appUseStart, appUseStart + linkLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 95))), permissionStart, permissionStart + permissionLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The first range opens the user agreement for companyIndex.
        spanBuilder.setSpan(new ClickableSpan() {
            public void onClick(View tv) {
                StatReporter.reportEvent(StringDecryptor.decrypt2(new byte[]{}, 208));
                ApiClient.getInstance().openUserAgreement(ProtocolDialogActivity.this, companyIndex);
            }
            
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 28)));
                ds.setUnderlineText(false);
            }
        }, privacyPolicyStart, privacyPolicyStart + linkLength, 0);
        
        // The second range, starting at appUseStart, opens the privacy policy.
        spanBuilder.setSpan(new ClickableSpan() {
            public void onClick(View tv) {
                // 隐私政策
                ApiClient.getInstance().openPrivacyPolicy(ProtocolDialogActivity.this, companyIndex);
                StatReporter.reportEvent(StringDecoder.decode(new byte[]{}, 249));
            }
            
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 212)));
                ds.setUnderlineText(false);
            }
        }, appUseStart, appUseStart + linkLength, 0);
        // The third link is added only when a description exists, which matches the text variant
        // chosen at the top.
        if (!TextUtils.isEmpty(description)) {
            // 第三方SDK清单
            spanBuilder.setSpan(new ClickableSpan() {
                public void onClick(View tv) {
                    ApiClient.getInstance().openThirdPartyList(ProtocolDialogActivity.this, companyIndex);
                    StatReporter.reportEvent(StringDecoder.decode(new byte[]{}, 29));
                }
                
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 31)));
                    ds.setUnderlineText(false);
                }
            }, permissionStart, permissionStart + permissionLength, 0);
        }
        return spanBuilder;
    }
    
    @Override
    public void onClick(View v) {
        // Only the three buttons carry tags. The age-rating image has none, so it is handled by id
        // in the else branch. The cast assumes any tag present is an Integer.
        if (v.getTag() != null) {
            int tagID = (Integer) v.getTag();
            switch (tagID) {
                case 1:
                    StatReporter.reportEvent(StringDecryptor.decrypt2(new byte[]{}, 223));
                    int agreementFlag = getAgreementFlag();
                    // For flags 2, 3, 5 and 6 the close button asks again in a second dialog; for
                    // other values it refuses at once.
                    if (agreementFlag == 2 || agreementFlag == 3 || agreementFlag == 5 || agreementFlag == 6) {
                        showCancelDialog(agreementFlag);
                    } else {
                        closeDialog();
                    }
                    break;
                case 2:
                    // 同意按钮
                    StatReporter.reportEvent(StringDecoder.decode(new byte[]{}, 147));
                    // The agreed state is recorded before the callback runs and before the
                    // activity finishes.
                    PrivacyManager.getInstance(this).setAgreed();
                    if (PrivacyManager.getInstance(this).callback != null) {
                        PrivacyManager.getInstance(this).callback.onAgree();
                    }
                    finish();
                    break;
                case 3:
                    StatReporter.reportEvent(StringDecoder.decode(new byte[]{}, 158));
                    agreementFlag = getAgreementFlag();
                    // The decline button is only shown for flags 4 to 6. Flags 5 and 6 ask again,
                    // and 4 refuses directly.
                    if (agreementFlag == 5 || agreementFlag == 6) {
                        showCancelDialog(agreementFlag);
                    } else {
                        closeDialog();
                    }
                    break;
            }
        } else {
            // The URL comes from the stored theme mode. Nothing happens when it resolves to an
            // empty string.
            if (v.getId() == R.id.u2x) {
                String url = AppConfig.getInstance().resolveLabel(this, flag);
                if (!TextUtils.isEmpty(url)) AppConfig.getInstance().showDialog(this, url);
            }
        }
    }
    
    /**
     * The refuse path clears the agreement, fires onRefuse if a callback is registered and ends
     * the activity.
     */
    private void closeDialog() {
        PrivacyManager.getInstance(ProtocolDialogActivity.this).clearAgreed();
        if (PrivacyManager.getInstance(ProtocolDialogActivity.this).callback != null) {
            PrivacyManager.getInstance(ProtocolDialogActivity.this).callback.onRefuse();
        }
        finish();
    }
    
    /**
     * 显示取消弹窗
     *
     * @param agreementFlag 当前协议标识
     */
    private void showCancelDialog(final int agreementFlag) {
        StatReporter.reportEvent(StringDecoder.decode(new byte[]{}, 124));
        // Empty title, then agree and decline labels, then three listeners for agree, decline and
        // the close icon.
        cancelDialog = createMyDialog(ProtocolDialogActivity.this, "", getString(R.string.bae),
                getString(R.string.v1m), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 同意
                        StatReporter.reportEvent(StringDecoder.decode(new byte[]{}, 229));
                        cancelDialog.cancel();
                        PrivacyManager.getInstance(ProtocolDialogActivity.this).setAgreed();
                        if (PrivacyManager.getInstance(ProtocolDialogActivity.this).callback != null) {
                            PrivacyManager.getInstance(ProtocolDialogActivity.this).callback.onAgree();
                        }
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 不同意
                        StatReporter.reportEvent(StringDecryptor.decrypt2(new byte[]{}, 95));
                        // For flags 3 and 6 declining here is final. For 2 and 5 the second dialog
                        // closes and the first screen comes back, so the user can choose again.
                        if (agreementFlag == 3 || agreementFlag == 6) {
                            closeDialog();
                        } else {
                            cancelDialog.cancel();
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatReporter.reportEvent(StringDecoder.decode(new byte[]{}, 190));
                        cancelDialog.cancel();
                        // The close icon always returns to the first screen without changing the
                        // agreement state.
                        rootView.setVisibility(View.VISIBLE);
                    }
                });
        
        // With back and outside taps disabled, the dialog can only be left through its three
        // listeners.
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        
        // INVISIBLE rather than GONE keeps the layout's size, so the window does not shrink while
        // the second dialog is up. The listeners restore it with VISIBLE.
        rootView.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super skips Activity's default handling, which can
        // finish a dialog-style activity when the user touches outside it.
        return false;
    }
    
    private Dialog createMyDialog(Context context, String title, String positiveStr,
                                  String nagativeassiveStr, View.OnClickListener positiveListener, View.OnClickListener nagativeListener, View.OnClickListener closeListener) {
        // The same layout is passed to the CenteredDialog constructor and then set again as
        // content, and the views below are looked up in it.
        Dialog dialog = new CenteredDialog(context, 330.0F, -2.0F, R.layout.lwt, R.style.mtt);
        dialog.setContentView(R.layout.lwt);
        TextView content = dialog.findViewById(R.id.fus);
        Button positiveBtn = dialog.findViewById(R.id.btn_positive);
        Button nagativeBtn = dialog.findViewById(R.id.btn_negative);
        ImageView closeBtn = dialog.findViewById(R.id.cn8);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Index 1 selects the shorter dialog text and offsets in createSpannableString, and its
        // links open the same pages as the main screen's links.
        content.setText(createSpannableString(1), TextView.BufferType.SPANNABLE);
        
        positiveBtn.setText(positiveStr);
        nagativeBtn.setText(nagativeassiveStr);
        // 仅在传入监听时设置点击事件
        if (positiveListener != null) {
            positiveBtn.setOnClickListener(positiveListener);
        }
        
        if (nagativeListener != null) {
            nagativeBtn.setOnClickListener(nagativeListener);
        }
        if (closeListener != null) {
            closeBtn.setOnClickListener(closeListener);
        }
        return dialog;
    }
}
