/*
 * Gates authorization and payment requests on the version code of an installed app read through
 * Helpers. For each request it either tells the caller to go ahead, sends a jump command to the
 * server, or opens an upgrade page. Each start method first calls resetState, then stores the
 * mode, activity, pay info and callback. Later, retryPendingAction can replay that request or
 * notifyPayResult can report it as failed. A successful onAuthResult sets resumePending so the
 * next onResume replays the request, and the in-progress flags make a repeated start of the same
 * kind return true at once until they are cleared.
 */
package com.vivo.unionsdk.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.UnionPreferences;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.service.PluginServiceClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PayFlowManager {

    /**
     * The application context, not the passed one, is kept. It serves the version lookups, the
     * toasts and the package name in jump URLs.
     */
    private final Context appContext;
    /**
     * retryPendingAction and notifyPayResult both switch on this value. At -1, which means nothing
     * is stored, neither switch does anything.
     */
    private int payMode = -1; // 0=auth, 1=standard pay, 2=version upgrade
    private VivoPayInfo payInfo;
    private VivoPayCallback payCallback;
    /**
     * Read only when payMode is 2, where it is passed to payWithMode.
     */
    private int payFlag = -1;
    private Activity pendingActivity;
    /**
     * Cleared by resetInProgress, by notifyPayResult in mode 1, or by resetState when the version
     * lookup gives 0 or less.
     */
    private boolean payInProgress = false;
    private boolean authInProgress = false;
    /**
     * Set only by a successful onAuthResult. Each start method and onResume clear it, because
     * resetState leaves it alone.
     */
    private boolean resumePending = false;

    public PayFlowManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Clears the stored request but keeps the in-progress flags unless the looked-up version code
     * is 0 or below. For example, a result of -1 also clears both flags, so the next start is not
     * short-circuited.
     */
    private void resetState() {
        payMode = -1;
        payInfo = null;
        payCallback = null;
        payFlag = -1;
        pendingActivity = null;

        if (Helpers.getAppVersionCode(this.appContext, StringDecoder.decode(new byte[]{}, 92)) <= 0) {
            resetInProgress();
        }
    }

    /**
     * True only for a version code from 0 to 599 on a device that Helpers.isVivoMobile accepts. A
     * negative code gives false.
     */
    private boolean isLegacyVivoApp() {
        int ver = Helpers.getAppVersionCode(this.appContext, StringDecryptor.decrypt2(new byte[]{}, 175));
        if (ver < 0) {
            return false;
        }
        return ver < 600 && Helpers.isVivoMobile();
    }

    public void resetInProgress() {
        authInProgress = false;
        payInProgress = false;
    }

    /**
     * Returns true when the caller should carry on with its own flow. Returns false when this
     * manager has handled the request, either with an upgrade page, a failure report or a jump
     * command.
     */
    public boolean startAuth(Activity activity, int authType) {
        LOG.i(StringDecoder.decode(new byte[]{}, 16),
                StringDecoder.decode(new byte[]{}, 207) + authType +
                        StringDecryptor.decrypt2(new byte[]{}, 137) + activity);
        // resetState runs before the authInProgress test, so a version code of 0 or below clears
        // the flag and lets this call through.
        resetState();
        resumePending = false;

        if (authInProgress || isLegacyVivoApp()) {
            return true;
        }

        authInProgress = true;
        payMode = 0;
        pendingActivity = activity;

        int versionCode = Helpers.getAppVersionCode(this.appContext, StringDecryptor.decrypt2(new byte[]{}, 173));
        // An empty or unparsable configured minimum leaves minRequired at -1, which every
        // non-negative version code satisfies.
        String updatedCode = com.vivo.unionsdk.config.ConfigUpdater.getInstance().getConfig(StringDecoder.decode(new byte[]{}, 36), "");
        boolean hasUpdate = Boolean.parseBoolean(com.vivo.unionsdk.config.ConfigUpdater.getInstance().getConfig(StringDecryptor.decrypt2(new byte[]{}, 83), ""));
        int minRequired = -1;
        if (!TextUtils.isEmpty(updatedCode)) {
            try {
                minRequired = Integer.parseInt(updatedCode);
            } catch (Exception e) {
                LOG.e(StringDecoder.decode(new byte[]{}, 181), StringDecoder.decode(new byte[]{}, 199), e);
            }
        }

        // For example, authType 2 with version 500 fails the third clause. A non-vivo device with
        // version 700, a configured minimum of 800 and the update flag true fails the last clause.
        boolean compatible = versionCode >= 0
                && (authType != 0 || versionCode >= 9)
                && (authType != 2 || versionCode >= 600)
                && (Helpers.isVivoMobile() || versionCode >= 600)
                && (Helpers.isVivoMobile() || versionCode >= minRequired || !hasUpdate);

        if (!compatible) {
            // With pendingActivity just set, this opens the upgrade page if the activity is still
            // alive, and otherwise reports failure for mode 0.
            finishWithCode(0, true);
            LOG.i(StringDecryptor.decrypt2(new byte[]{}, 34),
                    StringDecryptor.decrypt2(new byte[]{}, 69));
            return false;
        }

        if (versionCode < 600) {
            LOG.i(StringDecoder.decode(new byte[]{}, 148), StringDecryptor.decrypt2(new byte[]{}, 41));
            return true;
        }

        if (versionCode >= 600) {
            LOG.i(StringDecryptor.decrypt2(new byte[]{}, 185), StringDecoder.decode(new byte[]{}, 6));
            // authInProgress stays true after the jump command. It is cleared only by
            // resetInProgress, by notifyPayResult or by resetState.
            sendJumpCommand(activity);
        }
        return false;
    }

    /**
     * Sets pendingActivity but not payMode. Below 3370, the outcome of finishWithCode depends on
     * whatever mode is still stored, and with mode -1 a finishing activity gets no report.
     */
    public boolean checkUnionVersion(Activity activity) {
        this.pendingActivity = activity;
        if (Helpers.getAppVersionCode(activity, StringDecoder.decode(new byte[]{}, 30)) < 3370) {
            finishWithCode(0, true);
            return false;
        }
        return true;
    }

    /**
     * Each of the three ability checks passes a fixed name to CommandClient.checkApkAbility and
     * returns its answer unchanged.
     */
    public boolean hasPrimaryAbility() {
        return CommandClient.getInstance().checkApkAbility(StringDecryptor.decrypt2(new byte[]{}, 208));
    }

    public boolean hasSecondaryAbility() {
        return CommandClient.getInstance().checkApkAbility(StringDecryptor.decrypt2(new byte[]{}, 126));
    }

    public boolean hasTertiaryAbility() {
        return CommandClient.getInstance().checkApkAbility(StringDecoder.decode(new byte[]{}, 151));
    }

    public void onResume() {
        LOG.i(StringDecryptor.decrypt2(new byte[]{}, 203),
                StringDecoder.decode(new byte[]{}, 97) + payMode +
                        StringDecryptor.decrypt2(new byte[]{}, 11) + resumePending);

        // The flag is cleared whether or not a replay ran, so each successful authorization
        // triggers at most one replay from here.
        if (this.resumePending) {
            retryPendingAction();
        }
        this.resumePending = false;
    }

    /**
     * Command code 25 is sent through CommandClient, addressed by the calling activity's package
     * name.
     */
    private void sendJumpCommand(Activity activity) {
        JumpCommand cmd = new JumpCommand(activity, 25, null);
        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
    }

    /**
     * Replays the stored request through UnionSdkManager, then consumes it with resetState. With
     * no activity it logs and returns, leaving the stored request in place.
     */
    private void retryPendingAction() {
        LOG.i(StringDecoder.decode(new byte[]{}, 160), StringDecoder.decode(new byte[]{}, 203) + payMode);

        if (this.pendingActivity == null) {
            LOG.e(StringDecoder.decode(new byte[]{}, 187), StringDecoder.decode(new byte[]{}, 147));
            return;
        }

        switch (payMode) {
            case 0:
                UnionSdkManager.getInstance().openUserCenter(this.pendingActivity);
                break;
            case 1:
                UnionSdkManager.getInstance().pay(this.pendingActivity, this.payInfo, this.payCallback);
                break;
            case 2:
                UnionSdkManager.getInstance().payWithMode(this.pendingActivity, this.payInfo, this.payCallback, this.payFlag);
                break;
        }
        resetState();
    }

    public boolean startPay(Activity activity, VivoPayInfo info, VivoPayCallback callback, int payFlag) {
        resetState();
        resumePending = false;

        // The legacy check is narrower than in startAuth: it requires payFlag 0 and a version from
        // 9 to 599 on a vivo device.
        if (payInProgress || isLegacyFlowAllowed(payFlag)) {
            return true;
        }

        payInProgress = true;
        payMode = 1;
        pendingActivity = activity;
        payInfo = info;
        payCallback = callback;

        int versionCode = Helpers.getAppVersionCode(this.appContext, StringDecoder.decode(new byte[]{}, 217));
        String updatedCode = com.vivo.unionsdk.config.ConfigUpdater.getInstance().getConfig(StringDecoder.decode(new byte[]{}, 135), "");
        boolean hasUpdate = Boolean.parseBoolean(com.vivo.unionsdk.config.ConfigUpdater.getInstance().getConfig(StringDecoder.decode(new byte[]{}, 13), ""));
        int minRequired = -1;
        if (!TextUtils.isEmpty(updatedCode)) {
            try {
                minRequired = Integer.parseInt(updatedCode);
            } catch (Exception e) {
                LOG.e(StringDecryptor.decrypt2(new byte[]{}, 136), StringDecoder.decode(new byte[]{}, 151), e);
            }
        }


        // The withhold check runs whenever the order-number check passes. For example, an order
        // number, withhold enabled and version 2000 passes 1800 but fails 2110, so the upgrade
        // path runs.
        if (info != null) {
            if (!TextUtils.isEmpty(info.getCpOrderNo()) && versionCode < 1800) {
                finishWithCode(0, true);
                return false;
            } else if (info.isWithHoldPay() && versionCode < 2110) {
                finishWithCode(0, true);
                return false;
            }
        }

        boolean compatible = versionCode >= 0
                && (payFlag != 0 || versionCode >= 9)
                && (payFlag != 2 || versionCode >= 600)
                && (Helpers.isVivoMobile() || versionCode >= 600)
                && (Helpers.isVivoMobile() || versionCode >= minRequired || !hasUpdate);

        if (!compatible) {
            finishWithCode(0, true);
            LOG.i(StringDecryptor.decrypt2(new byte[]{}, 87),
                    StringDecoder.decode(new byte[]{}, 244));
            return false;
        }

        // For example, payFlag 1 on a vivo device with version 500 is compatible and returns true
        // here. payInProgress stays set, so later startPay calls return true at the first check
        // until it is cleared.
        if (versionCode < 600) {
            LOG.i(StringDecryptor.decrypt2(new byte[]{}, 218),
                    StringDecryptor.decrypt2(new byte[]{}, 165));
            return true;
        } else if (versionCode >= 600) {
            LOG.i(StringDecryptor.decrypt2(new byte[]{}, 119),
                    StringDecoder.decode(new byte[]{}, 171));
            sendJumpCommand(activity);
            return false;
        }
        return false;
    }

    /**
     * Works like checkUnionVersion but with a threshold of 4200.
     */
    public boolean checkVersionForPay(Activity activity) {
        this.pendingActivity = activity;
        if (Helpers.getAppVersionCode(activity, StringDecoder.decode(new byte[]{}, 108)) < 4200) {
            finishWithCode(0, true);
            return false;
        }
        return true;
    }

    /**
     * A pure check that touches no stored state.
     */
    public boolean isSdkVersionSupported(Context context) {
        return Helpers.getAppVersionCode(context, StringDecryptor.decrypt2(new byte[]{}, 154)) >= 5320;
    }

    /**
     * Does not read or set payInProgress. It returns false only when it has opened the upgrade
     * page.
     */
    public boolean startPayViaJump(Activity activity, VivoPayInfo info, VivoPayCallback callback,
                                   int payFlag, int orderId, boolean forceUpgrade) {
        resetState();
        resumePending = false;

        boolean shouldUpgrade = false;
        int versionCode = Helpers.getAppVersionCode(this.appContext, StringDecoder.decode(new byte[]{}, 254));
        LOG.i(StringDecoder.decode(new byte[]{}, 19), StringDecoder.decode(new byte[]{}, 39) + versionCode);

        // The four reasons add up: an order number below 1800, any version below 21 (negative ones
        // too), a non-vivo device below 600, or forceUpgrade below 1500. For example, a non-vivo
        // device at 700 with forceUpgrade set upgrades.
        if (info != null && !TextUtils.isEmpty(info.getCpOrderNo()) && versionCode < 1800) {
            shouldUpgrade = true;
        }
        if (versionCode < 21) {
            shouldUpgrade = true;
        }
        if (versionCode < 600 && !Helpers.isVivoMobile()) {
            shouldUpgrade = true;
        }

        if (forceUpgrade && versionCode < 1500) {
            shouldUpgrade = true;
        }

        // Without a top activity the method returns true, and the request that resetState cleared
        // stays unstored.
        Activity topAct = UnionSdkManager.getInstance().getTopActivity();
        if (shouldUpgrade && topAct != null) {
            payMode = 2;
            pendingActivity = activity;
            payInfo = info;
            payCallback = callback;
            this.payFlag = payFlag;

            // The page is opened from the top activity, while pendingActivity stays the caller's.
            // Mode 2 lets retryPendingAction replay payWithMode with the stored payFlag.
            HashMap<String, String> params = new HashMap();
            params.put(StringDecoder.decode(new byte[]{}, 195), String.valueOf(26));
            params.put(StringDecryptor.decrypt2(new byte[]{}, 49), String.valueOf(true));
            String jumpUrl = UrlHelpers.appendParams(
                    StringDecryptor.decrypt2(new byte[]{}, 200), params);
            JumpUtils.jumpToClientActivity(topAct, jumpUrl, this.appContext.getPackageName(), null);
            return false;
        }

        LOG.w(StringDecryptor.decrypt2(new byte[]{}, 125),
                StringDecryptor.decrypt2(new byte[]{}, 206) + shouldUpgrade +
                        StringDecoder.decode(new byte[]{}, 238) + topAct);
        return true;
    }

    public void finishWithCode(int code, boolean notifyCallback) {
        // Without an activity nothing is reported or replayed, and the stored request is kept.
        if (this.pendingActivity == null) {
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 137),
                    StringDecryptor.decrypt2(new byte[]{}, 181));
            return;
        }

        boolean isFinished = this.pendingActivity.isFinishing();
        LOG.i(StringDecryptor.decrypt2(new byte[]{}, 167),
                StringDecoder.decode(new byte[]{}, 126) + code +
                        StringDecryptor.decrypt2(new byte[]{}, 208) + notifyCallback +
                        StringDecryptor.decrypt2(new byte[]{}, 120) + payMode +
                        StringDecryptor.decrypt2(new byte[]{}, 80) + isFinished);

        // Codes 0 and 101 on a live activity open the page with code 26, carrying notifyCallback
        // as a parameter. Otherwise notifyCallback picks between failing and replaying. For
        // example, code 0 on a finishing activity with notifyCallback true calls notifyPayResult.
        if (!isFinished && (code == 0 || code == 101)) {
            HashMap<String, String> params = new HashMap();
            params.put(StringDecryptor.decrypt2(new byte[]{}, 176), String.valueOf(26));
            params.put(StringDecoder.decode(new byte[]{}, 119), String.valueOf(notifyCallback));
            String jumpUrl = UrlHelpers.appendParams(StringDecoder.decode(new byte[]{}, 36), params);
            JumpUtils.jumpToClientActivity(this.pendingActivity, jumpUrl, this.appContext.getPackageName(), null);
        } else if (notifyCallback) {
            notifyPayResult();
        } else {
            retryPendingAction();
        }
    }

    public void onAuthResult(boolean success, boolean isFirstTime, int errorCode) {
        LOG.i(StringDecryptor.decrypt2(new byte[]{}, 230),
                StringDecryptor.decrypt2(new byte[]{}, 181) + success +
                        StringDecoder.decode(new byte[]{}, 187) + isFirstTime +
                        StringDecryptor.decrypt2(new byte[]{}, 255) + errorCode);
        // A first-time failure reports the request as failed. A later failure replays it and saves
        // the current time in UnionPreferences.
        if (!success) {
            if (isFirstTime) {
                notifyPayResult();
            } else {
                retryPendingAction();
            }
            if (!isFirstTime) {
                UnionPreferences.getInstance(this.appContext).saveTimestamp(System.currentTimeMillis());
            }
        } else {
            // The immediate replay runs resetState, so the onResume replay that follows finds
            // pendingActivity null and only logs, unless the replay has stored a new request.
            if (UnionSdkManager.getInstance().getPluginClient() instanceof PluginServiceClient) {
                retryPendingAction();
            }
            resumePending = true;
        }
    }

    /**
     * Mode 0 reports through onAccountChangedCheck and clears authInProgress. Modes 1 and 2 report
     * code -1 with an OrderResultInfo built from payInfo. Only mode 1 clears payInProgress, since
     * mode 2 comes from startPayViaJump, which never sets it.
     */
    private void notifyPayResult() {
        switch (payMode) {
            case 0:
                UnionSdkManager.getInstance().onAccountChangedCheck(StringDecryptor.decrypt2(new byte[]{}, 146));
                authInProgress = false;
                Toast.makeText(this.appContext, StringDecryptor.decrypt2(new byte[]{}, 189), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                UnionSdkManager.getInstance().onPayResultWithCodeOrder(-1, OrderResultInfo.fromOrderResultInfo(this.payInfo), this.payCallback);
                payInProgress = false;
                Toast.makeText(this.appContext, StringDecryptor.decrypt2(new byte[]{}, 90), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                UnionSdkManager.getInstance().onPayResultWithCodeOrder(-1, OrderResultInfo.fromOrderResultInfo(this.payInfo), this.payCallback);
                Toast.makeText(this.appContext, StringDecoder.decode(new byte[]{}, 211), Toast.LENGTH_SHORT).show();
                break;
        }
        resetState();
    }

    /**
     * True only for payFlag 0 with a version from 9 to 599 on a vivo device. For example, version
     * 8 gives false, and so does any negative version.
     */
    private boolean isLegacyFlowAllowed(int payFlag) {
        int ver = Helpers.getAppVersionCode(this.appContext, StringDecoder.decode(new byte[]{}, 96));
        if (ver < 0) {
            return false;
        }
        return payFlag == 0 && ver < 600 && ver >= 9 && Helpers.isVivoMobile();
    }
}
