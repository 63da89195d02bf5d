/*
 * Stores and checks the user's privacy consent as a SharedPreferences boolean, through a lazily
 * created static instance that holds a weak reference to the application context.
 * showPrivacyDialog either calls callback.onAgree at once or stores the callback on the instance
 * and launches ProtocolDialogActivity with the layout id as an extra. When the weak reference has
 * been cleared, isAgreed returns false and the writes are skipped.
 */
package app.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.crypto.StringDecoder;
import com.obmeza.ProtocolDialogActivity;

import java.lang.ref.WeakReference;

public class PrivacyManager {

    public WeakReference<Context> contextRef;
    public PrivacyCallback callback;
    public static PrivacyManager instance;

    public PrivacyManager(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Rounds to the nearest pixel; for example, at density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
     */
    public static int dp2px(Context context, float f) {
        return (int) (context.getResources().getDisplayMetrics().density * f + 0.5f);
    }

    public static void showPrivacyDialog(@NonNull Activity activity, int layoutId, @NonNull PrivacyCallback callback) {
        if(!PrivacyManager.getInstance(activity).isAgreed()) {
            //未同意时拉起通用的隐私授权弹框界面
            PrivacyManager.getInstance(activity).callback = callback;
            Intent it = new Intent(activity, ProtocolDialogActivity.class);
            it.putExtra(StringDecoder.decode(new byte[]{}, 118), layoutId);
            activity.startActivity(it);
        } else {
            //已同意时直接回调
            callback.onAgree();
        }
    }

    /**
     * The first caller's application context is kept, so the instance does not hold onto an
     * activity.
     */
    public static PrivacyManager getInstance(Context context) {
        if(instance == null) {
            instance = new PrivacyManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setAgreed() {
        if(contextRef.get() != null) {
            SharedPreferences sp = contextRef.get().getSharedPreferences(StringDecoder.decode(new byte[]{}, 33), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(StringDecoder.decode(new byte[]{}, 210), true);
            // commit writes synchronously; its boolean result is ignored.
            editor.commit();
        }
    }

    public void clearAgreed() {
        if(contextRef.get() != null) {
            SharedPreferences sp = contextRef.get().getSharedPreferences(StringDecoder.decode(new byte[]{}, 188), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(StringDecoder.decode(new byte[]{}, 211), false);
            editor.commit();
        }
    }

    public boolean isAgreed() {
        boolean agreed = false;
        if(contextRef.get() != null) {
            SharedPreferences sp = contextRef.get().getSharedPreferences(StringDecoder.decode(new byte[]{}, 247), Context.MODE_PRIVATE);
            agreed = sp.getBoolean(StringDecoder.decode(new byte[]{}, 137), false);
        }
        return agreed;
    }
}
