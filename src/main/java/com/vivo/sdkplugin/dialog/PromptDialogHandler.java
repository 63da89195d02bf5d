/*
 * Shows a blocking message dialog whose single button ends the app process. onCreate takes the
 * message from the page params and falls back to a default text when it is empty. Back presses are
 * swallowed by both the page and the dialog, so the button is the only way out.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PromptDialogHandler extends BasePage {
    public PromptDialogHandler(Activity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void onResume() {
        super.onResume();

        LOG.d(StringDecoder.decode(new byte[]{}, 155), StringDecryptor.decrypt2(new byte[]{}, 22));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String msg = params.get(StringDecryptor.decrypt2(new byte[]{}, 151));
        new ForceExitDialog(activity, msg).show();
    }

    @Override
    public boolean onBackPressed() {
        LOG.d(StringDecoder.decode(new byte[]{}, 95), StringDecoder.decode(new byte[]{}, 188));
        // Returning true consumes the back press, so the page stays open behind the dialog.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getOrientation() {
        return 1;
    }

    public static class ForceExitDialog extends TitleContentDialog {
        /**
         * Replaced in initViews with a default when empty, before it is shown.
         */
        public String message;

        public ForceExitDialog(Context context, String msg) {
            super(context);
            this.message = msg;
            // Runs after super(), so the views bound in the base constructor exist and message is
            // already set.
            initViews();
        }

        /**
         * Called from the base constructor before message is assigned, so it must not read
         * message; hostContext is already set by then.
         */
        @Override
        public void setupContentView() {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DialogLayout layout = new DialogLayout(this.hostContext, DialogLayout.Style.SINGLE_BUTTON);
            setContentView(layout, layout.getDefaultLayoutParams());
            this.contentView = layout;
        }

        public void initViews() {
            setTitleText(StringDecoder.decode(new byte[]{}, 86));
            // isEmpty covers both null and "", so a missing params entry also gets the default
            // text.
            if (TextUtils.isEmpty(this.message)) {
                this.message = StringDecryptor.decrypt2(new byte[]{}, 114);
            }
            setContentText(this.message);

            View contentView = getContentText();
            if (contentView instanceof TextView) {
                // Converts 16dp to pixels for the current density; at density 2.0 this gives 32.0,
                // cast to 32 px of left padding, with the other sides set to zero.
                float paddingFix = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        16f, hostContext.getResources().getDisplayMetrics());
                contentView.setPadding((int) paddingFix, 0, 0, 0);
            }
            setRightButtonText(StringDecoder.decode(new byte[]{}, 102)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends the process directly; no success or failure callback is sent first.
                    Helpers.killCurrentProcess();
                }
            });
        }

        @Override
        public void onBackPressed() {
            // Back is ignored; the dialog can only be left through its button.
        }
    }
}
