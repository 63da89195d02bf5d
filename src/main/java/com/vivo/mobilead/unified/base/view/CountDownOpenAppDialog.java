/*
 * Shows a bottom popup with an app icon, a hint and a ticking countdown, and opens the app by
 * package name when the count reaches zero unless the user cancels first. The outer class owns the
 * PopupWindow and a self-rescheduling runnable that decrements countDown once per second on the UI
 * thread, refreshes the view's text and, at zero, opens the app and dismisses. OpenAppView builds
 * the layout and reports through ShowStatusCallback when it becomes shown or hidden, so the
 * countdown pauses while hidden and resumes when shown again. The popup only appears, and only
 * dismisses, when the context is a running Activity.
 */
package com.vivo.mobilead.unified.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * 底部弹窗，倒计时结束后自动打开应用
 */
public class CountDownOpenAppDialog {
    /**
     * Has to be an Activity that is not finishing for show() and dismiss() to act.
     */
    private Context context;
    private String pkgName;
    private PopupWindow popupWindow;
    /**
     * Seconds left. It defaults to 5 and is replaced by the constructor's time only when that is
     * positive.
     */
    private int countDown = 5;
    private OpenAppView openAppView;
    /**
     * Each run decrements first. With countDown 3, the first run shows 2, the second shows 1, and
     * the third reaches 0, opens the app and dismisses. Until then it reposts itself after 1000
     * ms.
     */
    private SafeRunnable runnable = new SafeRunnable() {
        @Override
        public void safelyRun() {
            countDown--;
            if (countDown <= 0) {
                // Removes any other pending post of this runnable, so no extra tick fires after
                // the app is opened.
                ThreadUtils.cancelUiExecute(runnable);
                CommonHelper.activeOpenApp(pkgName);
                dismiss();
            } else {
                openAppView.updateCountDown(countDown);
                ThreadUtils.uiExecute(runnable, 1000L);
            }
        }
    };


    /**
     * Builds and wires the popup but does not display it; show() does that and posts the first
     * tick.
     */
    public CountDownOpenAppDialog(Context context, String icon, String appName, String pkgName, int time) {
        this.context = context;
        this.pkgName = pkgName;
        if (time > 0) {
            countDown = time;
        }
        popupWindow = new PopupWindow(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.TRANSPARENT);
        // A transparent background leaves only the rounded card drawn by OpenAppView visible.
        popupWindow.setBackgroundDrawable(bg);
        int orientation = DensityUtils.getOrientation(context);
        // Portrait matches the parent width. Any other orientation uses
        // DensityUtils.getScreenHeight as the popup width.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            popupWindow.setWidth(DensityUtils.getScreenHeight(context));
        }
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Receives the raw time; the view itself falls back to showing 5 when time is not
        // positive, matching countDown's default.
        openAppView = new OpenAppView(context, icon, appName, time);
        popupWindow.setContentView(openAppView);
        // Hiding removes the pending tick. Showing posts a fresh one-second tick, but only while
        // time remains.
        openAppView.setShowCallback(new ShowStatusCallback() {
            @Override
            public void show() {
                if (countDown > 0) {
                    ThreadUtils.uiExecute(runnable, 1000L);
                }
            }

            @Override
            public void hide() {
                ThreadUtils.cancelUiExecute(runnable);
            }
        });
        // Cancelling removes the pending tick before dismissing, so the app is not opened after
        // the user declines.
        openAppView.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThreadUtils.cancelUiExecute(runnable);
                dismiss();
            }
        });
    }


    /**
     * Does nothing when context is not an Activity or is finishing.
     */
    public void dismiss() {
        if (popupWindow != null && context != null && (context instanceof Activity)) {
            if (!((Activity) context).isFinishing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Ignored when the popup is already showing, or when context is not a live Activity.
     */
    public void show() {
        if (popupWindow != null && !popupWindow.isShowing() && context != null && (context instanceof Activity)) {
            if (!((Activity) context).isFinishing()) {
                Window window = ((Activity) context).getWindow();
                if (window != null && window.getDecorView() != null) {
                    // Anchored at the bottom of the decor view with no offset; OpenAppView's own
                    // 16dp margins keep the card off the edges.
                    popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
                }
                // Posts the first tick one second after this call. Later ticks come from the
                // runnable itself or from the show callback.
                ThreadUtils.uiExecute(runnable, 1000L);
            }
        }
    }


    /**
     * Content view of the popup: a rounded horizontal card holding an icon, two hint lines and a
     * cancel button. It counts as showing only when isShow (view shown) and hasFocus (window
     * visible) are both true.
     */
    public static class OpenAppView extends FrameLayout {

        private static final String HINT = null;
        private static final String HINT_MORE = null;
        private static final String HINT_ENTRA = null;

        private LinearLayout llContainer;
        private TextView tvHintEntra;
        private TextView tvCancel;
        private String appHint;
        private String countDownTime;
        private String iconUrl;
        private boolean isShow = false;
        private boolean hasFocus = false;
        private ShowStatusCallback showStatusCallback;
        // 视图可见性变化时同步倒计时状态
        private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (isCurrentShow() != isShown()) {
                    isShow = isShown();
                    updateStatus();
                }
                return true;
            }
        };

        /**
         * Sends show when both flags are true and hide otherwise. Without a callback, it does
         * nothing.
         */
        private void updateStatus() {
            if (showStatusCallback != null) {
                if (isCurrentShow()) {
                    showStatusCallback.show();
                } else {
                    showStatusCallback.hide();
                }
            }
        }


        public OpenAppView(@NonNull Context context) {
            this(context, null);
        }

        public OpenAppView(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public OpenAppView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * The only constructor that builds children. The others leave tvCancel and tvHintEntra
         * null, so the setters and updates below do nothing for such views.
         */
        public OpenAppView(@NonNull Context context, String iconUrl, String appName, int countDown) {
            this(context);
            // An empty or null appName gets a fixed hint. Otherwise the name is formatted into a
            // template.
            if (TextUtils.isEmpty(appName)) {
                appHint = StringDecryptor.decrypt2(new byte[]{}, 133);
            } else {
                appHint = String.format(StringDecryptor.decrypt2(new byte[]{}, 52), appName);
            }
            // A count of zero or below shows "5".
            if (countDown > 0) {
                countDownTime = String.valueOf(countDown);
            } else {
                countDownTime = String.valueOf(5);
            }
            this.iconUrl = iconUrl;
            initView(context);
            // Both flags start true, so the view is treated as showing from the start.
            isShow = true;
            hasFocus = true;
        }

        private void initView(Context context) {
            setBackgroundColor(Color.TRANSPARENT);
            llContainer = new LinearLayout(context);
            llContainer.setOrientation(LinearLayout.HORIZONTAL);
            llContainer.setGravity(android.view.Gravity.CENTER_VERTICAL);
            // The card background comes from DynamicUtil, and the card sits 16dp from the left,
            // right and bottom edges.
            llContainer.setBackground(DynamicUtil.getDynamicDrawable(context, 16f, StringDecryptor.decrypt2(new byte[]{}, 42)));
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int margin = DensityUtils.dip2px(context, 16f);
            flp.leftMargin = margin;
            flp.rightMargin = margin;
            flp.bottomMargin = margin;
            llContainer.setLayoutParams(flp);
            int padding = DensityUtils.dip2px(context, 15f);
            llContainer.setPadding(padding, padding, padding, padding);
            addView(llContainer);
            ImageView imageView = new RoundImageView(context, DensityUtils.dip2px(context, 12f));
            int imageSize = DensityUtils.dip2px(context, 46f);
            LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(imageSize, imageSize);
            imageView.setLayoutParams(ilp);
            // Uses the bitmap MaterialHelper returns for iconUrl and falls back to a bundled asset
            // drawable when it returns null.
            Bitmap bitmap = MaterialHelper.from().getBitmap(iconUrl);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageDrawable(AssetsTool.getDrawable(context, StringDecoder.decode(new byte[]{}, 220)));
            }
            llContainer.addView(imageView);
            LinearLayout textContainer = new LinearLayout(context);
            // Weight 1 lets the text column take the width left between the icon and the cancel
            // button.
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tlp.rightMargin = tlp.leftMargin = DensityUtils.dip2px(context, 11f);
            tlp.weight = 1;
            textContainer.setOrientation(LinearLayout.VERTICAL);
            llContainer.addView(textContainer, tlp);
            TextView tvHint = new TextView(context);

            tvHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvHint.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 203)));
            tvHint.setIncludeFontPadding(false);
            tvHint.setText(appHint);
            int tvPadding = DensityUtils.dip2px(context, 4f);
            tvHint.setPadding(0, 0, 0, tvPadding);
            // The hint wraps to at most two lines and is ellipsized at the end.
            tvHint.setMaxLines(2);
            tvHint.setEllipsize(TextUtils.TruncateAt.END);
            textContainer.addView(tvHint);
            tvHintEntra = new TextView(context);

            tvHintEntra.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvHintEntra.setIncludeFontPadding(false);
            String hint = String.format(StringDecoder.decode(new byte[]{}, 115), countDownTime);
            int totalLength = hint.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder(hint);
            // Two colours split the text at 1 + countDownTime.length(). For "5", indices 0 and 1
            // get the first colour; for "10", indices 0 to 2. The rest, to the end, gets the
            // second colour.
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 141))), 0, 1 + countDownTime.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 170))), 1 + countDownTime.length(), totalLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvHintEntra.setText(ssb);
            textContainer.addView(tvHintEntra);
            tvCancel = new TextView(context);
            int hPadding = DensityUtils.dip2px(context, 6.5f);
            int vPadding = DensityUtils.dip2px(context, 14f);

            tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tvCancel.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 125)));
            tvCancel.setIncludeFontPadding(false);
            tvCancel.setText(StringDecoder.decode(new byte[]{}, 226));
            // Despite the names, vPadding (14dp) goes left and right, and hPadding (6.5dp) goes
            // top and bottom.
            tvCancel.setPadding(vPadding, hPadding, vPadding, hPadding);
            tvCancel.setBackground(DynamicUtil.getDynamicDrawable(context, 13f, StringDecryptor.decrypt2(new byte[]{}, 247)));
            llContainer.addView(tvCancel);
        }

        public boolean isCurrentShow() {
            return isShow && hasFocus;
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
        }

        /**
         * Copies window visibility into hasFocus and notifies only when it actually changes, so
         * repeated identical events are ignored.
         */
        @Override
        public void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            boolean isVisible = (visibility == VISIBLE);
            if (isVisible != hasFocus) {
                hasFocus = isVisible;
                updateStatus();
            }
        }

        /**
         * A null listener, or a view built without children, leaves the button untouched.
         */
        public void setCancelListener(View.OnClickListener listener) {
            if (tvCancel != null && listener != null) {
                tvCancel.setOnClickListener(listener);
            }
        }

        public void setShowCallback(ShowStatusCallback showStatusCallback) {
            this.showStatusCallback = showStatusCallback;
        }

        /**
         * Rebuilds the spanned text with the same split as initView. For 12, the first colour
         * covers indices 0 to 2. It does nothing when the view has no children.
         */
        public void updateCountDown(int newCountDownTime) {

            if (tvHintEntra != null) {
                String newCountDown = newCountDownTime + "";
                String hint = String.format(StringDecryptor.decrypt2(new byte[]{}, 3), newCountDown + "");
                int totalLength = hint.length();
                SpannableStringBuilder ssb = new SpannableStringBuilder(hint);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 224))), 0, 1 + newCountDown.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 7))), 1 + newCountDown.length(), totalLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvHintEntra.setText(ssb);
            }
        }

    }

    /**
     * Tells the owner when the view becomes shown (both flags true) or hidden (either false), so
     * it can resume or pause the countdown.
     */
    public interface ShowStatusCallback {
        void show();

        void hide();
    }
}
