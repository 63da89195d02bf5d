package app.sdk.channel.pay;

import android.app.Application;

import analytics.report.SdkCore;
import app.activity.GameSdkManager;
import app.config2.AppConfig;
import app.device.info.PayManager;
import app.device.info.PaymentParams;

/** The pay channel's hooks into the game: its exit dialog, the settings page and recovered orders. */
public final class PayAgent {
    private static final PayAgent INSTANCE = new PayAgent();
    private Runnable deferredRunnable;
    private Runnable openExitGameCallback;
    private Runnable resultCallback;

    public static PayAgent sharedInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return SdkCore.getSdk().getApplication();
    }

    /** The channel's settings page, opened when the SDK asks for its privilege. */
    public void setDeferredRunnable(Runnable runnable) {
        deferredRunnable = runnable;
    }

    public void runVivoPrivilegeCallback() {
        if (deferredRunnable != null) {
            deferredRunnable.run();
        }
    }

    /** The channel's exit dialog. */
    public void setOpenExitGameCallback(Runnable runnable) {
        openExitGameCallback = runnable;
    }

    public boolean isExitGame() {
        return openExitGameCallback != null;
    }

    public void openExitGame() {
        if (openExitGameCallback != null) {
            openExitGameCallback.run();
        }
    }

    /** What ends the process once the game has exited. */
    public void setResultCallback(Runnable runnable) {
        resultCallback = runnable;
    }

    /** The player confirmed the exit dialog: the engine's exit callback ends the game. */
    public void exitGame() {
        GameSdkManager.getInstance().applicationExit();
    }

    /** A paid order that the channel recovered goes the way of a paid order. */
    public void handleOrderCreated(PaymentParams result) {
        PayManager.getInstance().getPayAgent().onPayFinish(result);
    }

    /** The channel's settings (app id, sign key) from the extra config; "" when absent. */
    public String getLocalizedText(String key) {
        return AppConfig.getInstance().getExtra(key);
    }
}
