/*
 * Holds shared account state and bridges the vivo union SDK's account events and privacy consent
 * to app listeners. Result callbacks queue in a copy-on-write list through addCallback and are
 * drained by dispatchResult. dispatchResult hands each callback the current account id, falling
 * back to a stored value when none is set. A flag read from KvStore decides whether draining
 * happens at once or after a two-second delay. login registers an SDK account callback that
 * forwards login, cancel and logout events to both the passed listener and the loginListener
 * field, and agreePrivacy relays consent to the SDK.
 */
package app.account.login;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.concurrent.CopyOnWriteArrayList;

import analytics.report.SdkCore;
import app.config.loader.KvStore;
import app.config.loader.Logger;
import app.config.loader.MainThread;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.injection.ads.callback.LoginListener;
import app.injection.ads.callback.ResultCallback;

public class AccountManager {
    public static AccountManager instance = null;
    public LoginListener loginListener;
    public boolean privacyAgreed;
    public String accountId;
    /**
     * Copy-on-write, so dispatchResult can remove entries while it iterates over a snapshot
     * without a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<ResultCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * Creates the instance lazily on the first call and returns the value held in the static field
     * afterwards.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                instance = new AccountManager();
            }
        }
        return instance;
    }

    public static LoginInfo cacheInfo(LoginInfo info) {
        return info;
    }

    public static LoginListener getLoginListener(AccountManager manager) {
        return manager.loginListener;
    }

    public static String getAccountId(AccountManager manager) {
        return manager.accountId;
    }

    /**
     * Stores the given id, or the KvStore value when it is null or empty (defaulting to an empty
     * string), then calls and removes each queued callback. Example: with two callbacks queued and
     * a null id, both receive the stored id and the list ends empty.
     */
    public void dispatchResult(String accountId) {
        this.accountId = accountId;
        if (accountId == null || accountId.isEmpty()) {
            // fall back to the stored account id
            this.accountId = KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 169), "");
        }
        if (callbacks == null) return;
        for (ResultCallback callback : callbacks) {
            if (callback != null) {
                callback.onResult(this.accountId);
            }
            // Removal also happens for null entries, so every entry in the snapshot is gone after
            // the loop. Callbacks added during the loop are outside the snapshot and wait for the
            // next dispatch.
            callbacks.remove(callback);
        }
    }

    /** The channel that the SDK read from the APK. */
    public String channelInfo;

    public void saveChannelInfo(String channel) {
        channelInfo = channel;
    }

    /**
     * The value set here lasts only until the next dispatchResult, which replaces it with its own
     * argument or the stored fallback.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Queues the callback once, compared by equals, and then dispatches. A callback that is
     * already queued is not added twice but still triggers a dispatch.
     */
    public void addCallback(ResultCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        // When this stored flag is true, the result goes out immediately; otherwise dispatch is
        // posted to run after 2000 ms.
        boolean hasInit = KvStore.getBoolean(StringDecryptor.decrypt2(new byte[]{}, 150), false);
        if (hasInit) {
            dispatchResult(accountId);
        } else {
            MainThread.postDelayed3(new Runnable() {
                @Override
                public void run() {
                    // accountId is read from the field when the runnable runs, so an id set during
                    // the delay is the one dispatched.
                    dispatchResult(accountId);
                }
            }, 2000L);

        }
    }

    public void login(Activity activity, LoginListener listener) {
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 3),
                StringDecryptor.decrypt2(new byte[]{}, 173));
        // Each SDK event is forwarded first to the listener passed here and then to the
        // loginListener field, and each one is skipped when it is null.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String openId, String userName, String token) {
                String loginLog = StringDecryptor.decrypt2(new byte[]{}, 66) + userName;
                Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 26), loginLog);
                // The built LoginInfo goes through cacheInfo, whose return value is not kept.
                // Listeners receive the raw strings, not this object.
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setUserName(userName);
                loginInfo.setToken(token);
                loginInfo.setOpenId(openId);
                cacheInfo(loginInfo);
                if (listener != null) {
                    listener.onVivoAccountLogin(openId, userName, token);
                }
                if (loginListener != null) {
                    loginListener.onVivoAccountLogin(openId, userName, token);
                }
            }

            @Override
            public void onVivoAccountLoginCancel() {
                Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 78),
                        StringDecryptor.decrypt2(new byte[]{}, 189));
                if (listener != null) {
                    listener.onVivoAccountLoginCancel();
                }
                if (loginListener != null) {
                    loginListener.onVivoAccountLoginCancel();
                }
            }

            @Override
            public void onVivoAccountLogout(int code) {
                // Here token is the log message with the logout code appended, not a login token.
                String token = StringDecryptor.decrypt2(new byte[]{}, 105) + code;
                Logger.logTrace(StringDecoder.decode(new byte[]{}, 167), token);
                if (listener != null) {
                    listener.onVivoAccountLogout(code);
                }
                if (loginListener != null) {
                    loginListener.onVivoAccountLogout(code);
                }
            }
        });
    }

    public void agreePrivacy(Context context) {
        // Once consent has been relayed, later calls only log and return.
        if (privacyAgreed) {
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 196), StringDecoder.decode(new byte[]{}, 217));
            return;
        }
        boolean isPrivacyAgreed = SdkCore.getSdk().isPrivacyAgreed();
        String s = StringDecoder.decode(new byte[]{}, 26) + isPrivacyAgreed;
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 7), s);
        // The flag and the SDK notice change only when SdkCore reports consent; otherwise a later
        // call checks again.
        if (isPrivacyAgreed) {
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 102), StringDecryptor.decrypt2(new byte[]{}, 254));
            privacyAgreed = true;
            VivoUnionSDK.onPrivacyAgreed(context);
        }
    }

}
