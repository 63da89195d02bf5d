/*
 * Shows a dialog with a text field for a key and two image buttons: confirm passes non-empty text
 * to the registered listener, and close dismisses the dialog. onCreate builds the view from a
 * layout, then sets the window to 90% of the screen width with wrap-content height and lets a
 * touch outside cancel the dialog. The listener is optional and is stored by setListener.
 */
package app.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.crypto.StringDecoder;

import com.dw.wxpk.vivo.R;

public class CdKeyDialog extends android.app.Dialog implements View.OnClickListener {

    public EditText cdKeyInput;
    public CdKeyListener listener;

    public CdKeyDialog(@androidx.annotation.NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    public LayoutInflater inflater;
    public ImageView closeButton;
    public ImageView confirmButton;

    public void initView() {
        Context context = getContext();
        context.getPackageName();
        // The inflater comes from a system service looked up by a decoded name, and the cast
        // throws ClassCastException if that service is not a LayoutInflater.
        inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(new byte[]{}, 207));
        // The layout is inflated with no parent, so its root layout params are dropped; the width
        // is set later by setWidthRatio.
        ViewGroup groupView = (ViewGroup) inflater.inflate(R.layout.dga, null);
        closeButton = groupView.findViewById(R.id.ddr);
        cdKeyInput = groupView.findViewById(R.id.goz);
        confirmButton = groupView.findViewById(R.id.b9k);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setContentView(groupView);
        Window window = getWindow();
        // The transparent window background stops the default dialog frame from showing around the
        // inflated layout.
        window.setBackgroundDrawableResource(android.R.color.transparent);//透明
    }

    @Override
    public void onClick(View view) {
        // Every click fades the clicked view from 0 to 1 alpha over 300 ms before the branch runs,
        // so both buttons get this feedback.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        animator.setDuration(300);
        animator.start();
        if (view.getId() == R.id.b9k) {
            String cdKey = cdKeyInput.getText().toString();
            // Empty text shows a toast and never reaches the listener; whitespace-only text passes
            // because isEmpty checks only length.
            if (TextUtils.isEmpty(cdKey)) {
                Toast.makeText(getContext(), StringDecoder.decode(new byte[]{}, 11), Toast.LENGTH_SHORT).show();
                return;
            }
            // Confirm does not dismiss the dialog, so the listener must close it if needed;
            // nothing happens when no listener was set.
            if (listener != null) listener.startUseCDKey(cdKey);
        } else if (view.getId() == R.id.ddr) {
            this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before the window attributes are resized.
        initView();
        // 设置Dialog宽度为屏幕宽度占比
        setWidthRatio(0.9f); // 90%宽度
        setCanceledOnTouchOutside(true);
    }

    public void setListener(CdKeyListener listener) {
        this.listener = listener;
    }

    public void setWidthRatio(float ratio) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // On a 1080 px wide screen a ratio of 0.9 gives 972 px; the int cast drops any fraction.
        lp.width = (int) ((double) metrics.widthPixels * ratio);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public interface CdKeyListener {
        void startUseCDKey(String cdKey);
    }
}
