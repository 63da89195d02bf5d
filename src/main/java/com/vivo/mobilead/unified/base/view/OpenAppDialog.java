/*
 * Shows a modal dialog without a title that asks the user whether to open an app, and opens it by
 * package name through CommonHelper.activeOpenApp if the user confirms. The outer class owns the
 * Dialog and sizes its window. The nested OpenAppView lays out a hint line above a row with cancel
 * and confirm buttons separated by a thin divider. Both buttons dismiss the dialog first, and only
 * confirm then launches the app. Show and dismiss only act when the context is an Activity that is
 * not finishing.
 */
package com.vivo.mobilead.unified.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ViewUtils;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class OpenAppDialog {
    private String pkgName;
    private Dialog dialog;
    private OpenAppView openAppView;
    private Context context;
    public OpenAppDialog(Context context, String appTitle, String pkgName) {
        this.context = context;
        this.pkgName = pkgName;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        openAppView = new OpenAppView(context, appTitle);
        dialog.setContentView(openAppView);

        Window dialogWindow = dialog.getWindow();
        // Window styling and sizing are skipped when getWindow or getAttributes returns null, so
        // the dialog still works with default window settings.
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(ViewUtils.dynamicDrawable(context));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                // The 328 dp width is converted to pixels for the screen density, so the dialog
                // keeps the same physical width on every screen, while the height wraps the hint
                // and button row.
                lp.width = DensityUtils.dip2px(context, 328);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
        }
        // Touches outside the window do not close the dialog, so it closes through a button or the
        // back key, which stays enabled by default.
        dialog.setCanceledOnTouchOutside(false);

        openAppView.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        openAppView.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss call runs before the launch call, so the dialog is closed whatever
                // activeOpenApp does with the package name captured from the constructor.
                dismiss();
                CommonHelper.activeOpenApp(pkgName);
            }
        });
    }

    /**
     * The dialog is dismissed only when the context is an Activity that is not finishing. With any
     * other Context, or a finishing Activity, this call does nothing.
     */
    public void dismiss() {
        if (dialog != null && context != null
                && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * This uses the same Activity guard as dismiss, plus an isShowing check, so repeated calls
     * never show an already open dialog a second time.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing() && context != null
                && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }
    
    /**
     * The three standard constructors build an empty layout. Only the (Context, String)
     * constructor sets the hint and calls initView. On a view built any other way, the listener
     * setters do nothing because the buttons stay null.
     */
    public static class OpenAppView extends LinearLayout {
        private static final String HINT = null;
        private static final String HINT_MORE = null;
        private TextView tvHint;
        private TextView tvCancel;
        private TextView tvConfirm;
        private LinearLayout llConfirm;
        
        private String appHint;

        public OpenAppView(Context context) {
            this(context, null, 0);
        }

        public OpenAppView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public OpenAppView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }
        
        public OpenAppView(Context context, String appTitle) {
            this(context);
            // A null or empty title selects a fixed hint. Otherwise the title is inserted into a
            // template string with String.format.
            if (TextUtils.isEmpty(appTitle)) {
                appHint = StringDecoder.decode(new byte[]{}, 249);
            } else {
                appHint = String.format(StringDecoder.decode(new byte[]{}, 229), appTitle);
            }
            // initView has to run after appHint is assigned, because it copies appHint into the
            // hint TextView.
            initView(context);
        }
        
        private void initView(Context context) {
            this.setOrientation(VERTICAL);
            this.setBackgroundColor(Color.WHITE);
            
            tvHint = new TextView(context);
            llConfirm = new LinearLayout(context);
            llConfirm.setOrientation(LinearLayout.HORIZONTAL);
            
            tvCancel = new TextView(context);
            tvConfirm = new TextView(context);
            
            tvHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            tvHint.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 137)));
            tvHint.setIncludeFontPadding(false);
            tvHint.setTypeface(Typeface.DEFAULT_BOLD);

            // The hint padding is 26.67 dp on each side, 32 dp on top and 20 dp at the bottom. At
            // density 3.0 this comes to roughly 80, 96 and 60 pixels.
            int hintHPadding = DensityUtils.dip2px(context, 26.67f);
            int hintTPadding = DensityUtils.dip2px(context, 32);
            int hintBPadding = DensityUtils.dip2px(context, 20);
            tvHint.setPadding(hintHPadding, hintTPadding, hintHPadding, hintBPadding);
            tvHint.setGravity(Gravity.CENTER);
            tvHint.setText(appHint);
            // Long hints are cut to two lines that end in an ellipsis, which keeps the dialog
            // height bounded.
            tvHint.setMaxLines(2);
            tvHint.setEllipsize(TextUtils.TruncateAt.END);
            addView(tvHint);
            addView(llConfirm);
            
            LayoutParams llParams;
            // Cancel and confirm share these weight-1 params and the divider has no weight, so the
            // two buttons split the row width left after the 1 dp divider into equal halves.
            llParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llParams.weight = 1;
            int confirmVPadding = DensityUtils.dip2px(context, 17.3f);
            tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvCancel.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 142)));
            tvCancel.setIncludeFontPadding(false);
            tvCancel.setText(StringDecryptor.decrypt(new byte[]{}, 113));
            tvCancel.setGravity(Gravity.CENTER);
            tvCancel.setPadding(0, confirmVPadding, 0, confirmVPadding);
            llConfirm.addView(tvCancel, llParams);
            
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 13)));
            // The divider is 1 dp wide and 20 dp tall, and is pinned to the bottom of the row with
            // a 16 dp margin. It therefore sits inside the button row instead of spanning its full
            // height.
            LayoutParams ivParams = new LayoutParams(DensityUtils.dip2px(context, 1),
                    DensityUtils.dip2px(context, 20));
            ivParams.gravity = Gravity.BOTTOM;
            ivParams.bottomMargin = DensityUtils.dip2px(context, 16);
            llConfirm.addView(line, ivParams);
            
            tvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvConfirm.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 67)));
            tvConfirm.setIncludeFontPadding(false);
            tvConfirm.setText(StringDecryptor.decrypt(new byte[]{}, 106));
            tvConfirm.setGravity(Gravity.CENTER);
            tvConfirm.setPadding(0, confirmVPadding, 0, confirmVPadding);
            llConfirm.addView(tvConfirm, llParams);
        }
        
        /**
         * Both setters attach a listener only if initView created the buttons.
         */
        public void setCancelListener(View.OnClickListener click) {
            if (tvCancel != null) {
                tvCancel.setOnClickListener(click);
            }
        }

        public void setConfirmListener(View.OnClickListener click) {
            if (tvConfirm != null) {
                tvConfirm.setOnClickListener(click);
            }
        }
    }
}
