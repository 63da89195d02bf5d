/*
 * Builds a payment page that shows one of two dialogs, chosen by a type entry in the page params.
 * Any other type finishes the page and reports failure 107. Cancelling either dialog finishes the
 * page through a shared cancel listener. The confirm dialog sends a pay request built from the
 * AuthManager params, starts payV2 with the returned pay info, then reports success or the result
 * code. The hint dialog opens a browser once per resume, guarded by the inherited clicked flag
 * that onResume clears, and reports failure 101 when the user declines.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.vivo.sdkplugin.callback.PayInfoCallback;
import com.vivo.sdkplugin.request.PayRequest2;
import com.vivo.unionsdk.client2.SdkManager;
import com.vivo.unionsdk.auth.AuthManager;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PayDialogHandler extends BasePage {
    /**
     * Stays null when the type matches neither dialog, so onResume only resets a dialog that was
     * actually shown.
     */
    private TitleContentDialog currentDialog;

    public PayDialogHandler(Activity activity, Map<String, String> params) {
        super(activity, params);
    }

    public static void reportEvent(Context context, String eventName, String params) {
        // Wraps the single params string in a one-element array for the reporter.
        PayReporter.reportEvent(context, eventName, new String[]{params});
    }

    @Override
    public void onResume() {
        super.onResume();

        LOG.d(StringDecoder.decode(new byte[]{}, 169), StringDecryptor.decrypt2(new byte[]{}, 202));
        // Re-enables the hint dialog's right button, whose clicked guard ignores taps until the
        // page resumes, for example after returning from the browser.
        if (currentDialog != null) {
            currentDialog.resetClicked();
        }
        // TextUtils.equals accepts null, so a missing entry never finishes the page; a match
        // finishes it and reports failure 102.
        if (TextUtils.equals(params.get(StringDecoder.decode(new byte[]{}, 148)), StringDecoder.decode(new byte[]{}, 24))) {
            finish();
            AuthManager.getInstance().notifyFailed(102);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String type = params.get(StringDecoder.decode(new byte[]{}, 186));
        LOG.d(StringDecryptor.decrypt2(new byte[]{}, 158), StringDecryptor.decrypt2(new byte[]{}, 190) + type);
        // String.valueOf turns a missing entry into a non-null string, so the equals checks below
        // cannot throw and an unknown type reaches the else branch.
        String typeValue = String.valueOf(type);
        if (typeValue.equals(StringDecoder.decode(new byte[]{}, 123))) {
            PayReporter.reportEvent(activity, StringDecryptor.decrypt2(new byte[]{}, 88), new String[0]);
            currentDialog = new PayHintDialog(activity);
        } else if (typeValue.equals(StringDecryptor.decrypt2(new byte[]{}, 96))) {
            PayReporter.reportEvent(activity, StringDecryptor.decrypt2(new byte[]{}, 63), new String[0]);
            currentDialog = new PayConfirmDialog(activity);
        } else {
            // No dialog is created here, so the block below is skipped and the only outcome is
            // failure 107.
            finish();
            AuthManager.getInstance().notifyFailed(107);
        }
        if (currentDialog != null) {
            // Ties the page to the dialog: any cancel, whether from a button, back press or the
            // end of payment, finishes the page.
            currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    PayDialogHandler.this.finish();
                }
            });
            currentDialog.show();
        }
    }

    @Override
    public boolean onBackPressed() {
        LOG.d(StringDecryptor.decrypt2(new byte[]{}, 126), StringDecryptor.decrypt2(new byte[]{}, 26));
        return super.onBackPressed();
    }

    @Override
    public int getOrientation() {
        return 1;
    }

    public static class PayConfirmDialog extends TitleContentDialog {
        public PayConfirmDialog(Context context) {
            super(context);
            initViews();
        }

        public void initViews() {
            setTitleText(StringDecryptor.decrypt2(new byte[]{}, 49));
            setContentText(StringDecoder.decode(new byte[]{}, 137));
            setRightButtonText(StringDecryptor.decrypt2(new byte[]{}, 9)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent(getContext(), StringDecoder.decode(new byte[]{}, 0),
                            StringDecryptor.decrypt2(new byte[]{}, 212));
                    // dismiss, unlike cancel, does not fire the cancel listener, so the hosting
                    // page stays alive while the request runs; the later cancel calls finish it.
                    dismiss();
                    //do pay
                    PayRequest2 payRequest = new PayRequest2();
                    // The request carries the AuthManager singleton's params, not this page's own
                    // params map.
                    payRequest.setParams(AuthManager.getInstance().getParams());
                    UnionSdkManager.getInstance().sendCommandWithListener(payRequest, new PayInfoCallback() {
                        @Override
                        public void onPayInfoResult(VivoPayInfo payInfo) {
                            // With no pay info, it reports failure 105 and cancels, which also
                            // finishes the page.
                            if (payInfo == null) {
                                AuthManager.getInstance().notifyFailed(105);
                                PayConfirmDialog.this.cancel();
                                return;
                            }
                            // The cast holds because the handler builds this dialog with its
                            // Activity.
                            Activity activity = (Activity) PayConfirmDialog.this.getHostContext();
                            LOG.d(StringDecryptor.decrypt2(new byte[]{}, 141), StringDecryptor.decrypt2(new byte[]{}, 101));
                            SdkManager.getInstance().getProxyClient().payV2(activity, payInfo, new VivoPayCallback() {
                                @Override
                                public void onVivoPayResult(int result, OrderResultInfo orderInfo) {
                                    // Only a result of 0 counts as success; any other value is
                                    // passed on unchanged as the failure code.
                                    if (result == 0) {
                                        AuthManager.getInstance().notifySuccess();
                                    } else {
                                        AuthManager.getInstance().notifyFailed(result);
                                    }
                                    // Runs after either outcome, so the page finishes only once
                                    // payment has reported back.
                                    PayConfirmDialog.this.cancel();
                                }
                            });
                        }
                    }, getContext().getPackageName());
                }
            });

            setLeftButtonText(StringDecoder.decode(new byte[]{}, 224)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent(getContext(), StringDecoder.decode(new byte[]{}, 155),
                            StringDecoder.decode(new byte[]{}, 246));
                    // Cancel finishes the page through the listener, and the decline is reported
                    // as failure 106.
                    cancel();
                    AuthManager.getInstance().notifyFailed(106);
                }
            });

            LOG.d(StringDecryptor.decrypt2(new byte[]{}, 147), StringDecryptor.decrypt2(new byte[]{}, 230));
        }

        @Override
        public void onBackPressed() {
            // Dialog's default back handling cancels the dialog, so back ends like the left
            // button: page finished, failure 106.
            super.onBackPressed();

            reportEvent(getContext(), StringDecoder.decode(new byte[]{}, 159),
                    StringDecryptor.decrypt2(new byte[]{}, 149));
            AuthManager.getInstance().notifyFailed(106);
        }
    }

    public static class PayHintDialog extends TitleContentDialog {
        public PayHintDialog(Context context) {
            super(context);
            initViews();
        }

        public void initViews() {
            setTitleText(StringDecryptor.decrypt2(new byte[]{}, 73));
            setContentText(StringDecoder.decode(new byte[]{}, 38));
            setRightButtonText(StringDecoder.decode(new byte[]{}, 218)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps are ignored; the dialog stays open, so the flag, not a
                    // dismiss, stops a second browser launch.
                    if (clicked) {
                        return;
                    }

                    clicked = true;
                    reportEvent(getContext(), StringDecoder.decode(new byte[]{}, 227),
                            StringDecryptor.decrypt2(new byte[]{}, 194));
                    Helpers.openByBrowser((Activity) getHostContext(), StringDecoder.decode(new byte[]{}, 143));
                }
            });

            setLeftButtonText(StringDecoder.decode(new byte[]{}, 38)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent(getContext(), StringDecoder.decode(new byte[]{}, 116),
                            StringDecryptor.decrypt2(new byte[]{}, 3));
                    // Failure 101 matches the back-press path below, so both ways of declining
                    // report the same code.
                    AuthManager.getInstance().notifyFailed(101);
                    cancel();
                }
            });

            LOG.d(StringDecryptor.decrypt2(new byte[]{}, 145), StringDecryptor.decrypt2(new byte[]{}, 30));
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();

            reportEvent(getContext(), StringDecoder.decode(new byte[]{}, 105),
                    StringDecoder.decode(new byte[]{}, 4));
            AuthManager.getInstance().notifyFailed(101);
        }
    }
}
