/*
 * Shows a non-cancelable alert with two buttons whose answers go to the AccountEventHandler set
 * beforehand. setListener must be called before either button is pressed, because both buttons
 * call the listener directly.
 */
package app.launch.hook;

import android.app.AlertDialog;
import android.content.Context;

import com.dw.wxpk.vivo.R;

import app.sdk.channel.login.event.AccountEventHandler;

/** Shown when the player cancelled the sign-in: sign in (onSuccess) or leave the game (onFailure). */
public class LoginTipDialog {
    private final Context context;
    private AccountEventHandler listener;

    public LoginTipDialog(Context context) {
        this.context = context;
    }

    public void setListener(AccountEventHandler listener) {
        this.listener = listener;
    }

    public void show() {
        // setCancelable(false) stops back presses and outside taps from dismissing the alert, so
        // the player has to pick one of the two buttons.
        new AlertDialog.Builder(context)
                .setMessage(R.string.login_tip_message)
                .setCancelable(false)
                .setPositiveButton(R.string.login_tip_login, (d, w) -> listener.onSuccess())
                .setNegativeButton(R.string.login_tip_exit, (d, w) -> listener.onFailure())
                .show();
    }
}
