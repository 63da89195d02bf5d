package app.device.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import analytics.report.SdkCore;
import app.callback.ResultListener;
import app.net.model.AuthInfo;
import app.net.model.ContactProfile;
import app.net.model.Outcome;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.download.task.DownloadWorker;

/**
 * The app's background tasks; a download is DownloadWorker work (WorkManager) named by its URL. The pay
 * part's order book: lists of order ids and the SDK's order numbers, kept in SharedPreferences by key.
 */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private Context context;
    private ResultListener queryListener;
    private LoadCallback loadCallback;

    /** Told of each order found at launch that was paid and not consumed. */
    public interface LoadCallback {
        void onLoad(Outcome result, ContactProfile output);
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** Downloads the URL into the file and opens it when done; a download of the URL that runs goes on. */
    public void download(Context context, String url, File file) {
        this.context = context.getApplicationContext();
        // the same keys DownloadWorker reads its input with
        Data input = new Data.Builder()
                .putString(StringDecryptor.decrypt(new byte[]{}, 0x9f), file.getPath())
                .putBoolean(StringDecoder.decrypt(new byte[]{}, 0xb8), true)
                .putInt(StringDecoder.decrypt(new byte[]{}, 0x49), 1)
                .putInt(StringDecryptor.decrypt(new byte[]{}, 0xf7), 1)
                .putLong(StringDecoder.decrypt(new byte[]{}, 0x15), url.hashCode())
                .putBoolean(StringDecoder.decrypt(new byte[]{}, 0xf0), true)
                .putString(StringDecoder.decrypt(new byte[]{}, 0x9a), "apk")
                .putString(StringDecoder.decrypt(new byte[]{}, 0x1b), file.getName())
                .putString(StringDecryptor.decrypt(new byte[]{}, 0x67), url)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadWorker.class).setInputData(input).build();
        WorkManager.getInstance(this.context).enqueueUniqueWork(url, ExistingWorkPolicy.KEEP, request);
    }

    /** Stops the download of the URL, if one runs. */
    public void cancel(String url) {
        if (context != null) {
            WorkManager.getInstance(context).cancelUniqueWork(url);
        }
    }

    public void setListener(ResultListener listener) {
        queryListener = listener;
    }

    /** Sets the launch listener and tells it of the paid orders that wait to be consumed. */
    public void setListener(LoadCallback callback) {
        loadCallback = callback;
        for (Map.Entry<String, ?> entry : prefs(ORDERS).getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                for (Object orderId : (Set<?>) entry.getValue()) {
                    callback.onLoad(outcome(true, entry.getKey()), new ContactProfile((String) orderId));
                }
            }
        }
    }

    public boolean isNetworkUsable() {
        ConnectivityManager cm = (ConnectivityManager) SdkCore.getSdk().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void appendToPreferences(String key, String value) {
        Set<String> values = new HashSet<>(prefs(ORDERS).getStringSet(key, new HashSet<>()));
        values.add(value);
        prefs(ORDERS).edit().putStringSet(key, values).apply();
    }

    public void removeFromPreferences(String key, String value) {
        Set<String> values = new HashSet<>(prefs(ORDERS).getStringSet(key, new HashSet<>()));
        values.remove(value);
        prefs(ORDERS).edit().putStringSet(key, values).apply();
    }

    public boolean containsValue(String key, String value) {
        return prefs(ORDERS).getStringSet(key, new HashSet<>()).contains(value);
    }

    /** Keeps what the consume answered for the order. */
    public void saveFallbackValue(String value, String orderId) {
        prefs(CONSUMED).edit().putString(orderId, value).apply();
    }

    /** Consumes the order: it succeeds when the order book holds the order, and the listener is told. */
    public void loadAndNotify(String orderId, ResultListener listener) {
        boolean found = false;
        for (Object values : prefs(ORDERS).getAll().values()) {
            found |= values instanceof Set && ((Set<?>) values).contains(orderId);
        }
        listener.onResult(outcome(found, orderId), new ContactProfile(orderId));
    }

    /** Every order id and order number that the order book holds. */
    public Set<String> getAllValues() {
        Set<String> all = new HashSet<>();
        for (Object values : prefs(ORDERS).getAll().values()) {
            if (values instanceof Set) {
                for (Object value : (Set<?>) values) {
                    all.add((String) value);
                }
            }
        }
        return all;
    }

    public void saveTask(String key, String transNo) {
        appendToPreferences(key, transNo);
    }

    public void clearTask(String key, String transNo) {
        removeFromPreferences(key, transNo);
    }

    /** Keeps the order's SDK order number (the secret) under its order id (the key), then asks for its state. */
    public void registerCallback(String key, AuthInfo authInfo) {
        prefs(AUTH).edit().putString(authInfo.getKey(), authInfo.getSecret()).apply();
        if (queryListener != null) {
            queryListener.onResult(outcome(containsValue(key, authInfo.getSecret()), authInfo.getKey()), new ContactProfile(authInfo.getKey()));
        }
    }

    public AuthInfo getAuthInfo(String key, String orderId) {
        String transNo = prefs(AUTH).getString(orderId, null);
        return transNo == null ? null : new AuthInfo.AuthInfoBuilder().setKey(orderId).setSecret(transNo).build();
    }

    public void clearCallback(String key, String transNo) {
        for (Map.Entry<String, ?> entry : prefs(AUTH).getAll().entrySet()) {
            if (transNo.equals(entry.getValue())) {
                prefs(AUTH).edit().remove(entry.getKey()).apply();
            }
        }
    }

    private static final String ORDERS = "pay_orders";
    private static final String AUTH = "pay_order_numbers";
    private static final String CONSUMED = "pay_consumed";

    private static SharedPreferences prefs(String name) {
        return SdkCore.getSdk().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Outcome outcome(boolean success, String detail) {
        return new Outcome(new Outcome.OutcomeBuilder().setSuccess(success).setDetail(detail));
    }
}
