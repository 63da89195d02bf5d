/*
 * Builds report requests from device, app and identity parameters and sends them. A lazily created
 * singleton holds the application context, a background Handler and a UUID cached in memory and
 * persisted through ChannelPrefs. sendReport passes the caller's map through fillParams, which
 * resolves a name and extra from MessageCache when none is given. fillParams then adds product,
 * UUID, time, version, type and optional channel values, and calls fillDeviceIds last. The map
 * goes to one of two endpoints chosen by type. fillDeviceIds is public as well, and depending on
 * origin values already in the map it may add no identifiers.
 */
package com.vivo.unionsdk.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.vivo.sdkplugin.push.MessageCache;
import com.vivo.sdkplugin.push.PushMessage;
import com.vivo.unionsdk.ChannelPrefs;
import com.vivo.unionsdk.auth.SdkInitializer;
import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.config.ConfigStore;
import com.vivo.unionsdk.config.ExtendedIdInfo;
import com.vivo.unionsdk.dynamic.client.internal.DynamicClientManager;
import com.vivo.unionsdk.net.FileDownloader;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ReportParams {
    /**
     * These are origin values for which fillDeviceIds adds no identifiers. The check is a plain
     * contains, so order and duplicates make no difference.
     */
    private static final List<String> ignoredValues = new ArrayList<String>() {
        {
            add(StringDecryptor.decrypt2(new byte[]{}, 91));
            add(StringDecryptor.decrypt2(new byte[]{}, 221));
            add(StringDecryptor.decrypt2(new byte[]{}, 187));
            add(StringDecryptor.decrypt2(new byte[]{}, 106));
            add(StringDecryptor.decrypt2(new byte[]{}, 127));
            add(StringDecryptor.decrypt2(new byte[]{}, 253));
            add(StringDecoder.decode(new byte[]{}, 180));
            add(StringDecryptor.decrypt2(new byte[]{}, 154));
            add(StringDecoder.decode(new byte[]{}, 20));
            add(StringDecryptor.decrypt2(new byte[]{}, 74));
            add(StringDecoder.decode(new byte[]{}, 117));
            add(StringDecoder.decode(new byte[]{}, 80));
        }
    };
    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static ReportParams instance;
    private Context context;
    private Handler handler;
    private String uuid;

    private ReportParams(Context context) {
        this.context = context;
        // The thread is started before getLooper is called, since getLooper returns null for a
        // thread that is not yet alive.
        HandlerThread handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, 167));
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Synchronized so concurrent first calls create a single instance. It stores the application
     * context so no Activity is held, and later calls ignore their context argument.
     */
    public static synchronized ReportParams getInstance(Context context) {
        if (instance == null) {
            instance = new ReportParams(context.getApplicationContext());
        }
        return instance;
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Type 0 selects the first endpoint constant and any other value the second. The same type is
     * also written into the map as a string.
     */
    public static void sendReport(HashMap<String, String> params, Context context, int type, String id, String name, String extra, boolean includeChannel) {
        fillParams(params, context, type, id, name, extra, includeChannel);
        FileDownloader.request(type == 0 ? StringDecryptor.decrypt2(new byte[]{}, 220) : StringDecryptor.decrypt2(new byte[]{}, 211), params, null, null);
    }

    public String getUuid() {
        // Storage is read only when the in-memory id is empty. A random UUID is generated and
        // saved only when storage holds none, so the id stays stable as long as the preference
        // survives.
        if (TextUtils.isEmpty(this.uuid)) {
            String stored = ChannelPrefs.getInstance(this.context).getUuid();
            this.uuid = stored;
            if (TextUtils.isEmpty(stored)) {
                String uuid = UUID.randomUUID().toString();
                this.uuid = uuid;
                ChannelPrefs.getInstance(this.context).setUuid(uuid);
            }
        }
        return this.uuid;
    }

    private static void fillParams(HashMap<String, String> params, Context context, int type, String id, String name, String extra, boolean includeChannel) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Missing values are taken from the cached message for the id
        if (TextUtils.isEmpty(name)) {
            PushMessage message = MessageCache.getInstance().getMessageByPackage(id);
            if (message != null) {
                name = message.getName();
                extra = message.getExtra();
            } else {
                // With no cached message only the name is replaced; extra keeps what the caller
                // passed, possibly null.
                name = MessageCache.getInstance().getDefaultName();
            }
        }
        String productName = Device.getProductName();
        params.put(StringDecoder.decode(new byte[]{}, 111), productName);
        String uuid = getInstance(context).getUuid();
        params.put(StringDecoder.decode(new byte[]{}, 188), uuid);
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put(StringDecoder.decode(new byte[]{}, 6), timestamp);
        String dateKey = StringDecoder.decode(new byte[]{}, 177);
        // The formatted date is guarded so a failure is only logged and the remaining fields are
        // still filled.
        try {
            params.put(dateKey, String.valueOf(new Date(System.currentTimeMillis())));
        } catch (Throwable th) {
            LOG.i(StringDecryptor.decrypt2(new byte[]{}, 93), th.toString());
        }
        String formatPackageVersion = Helpers.formatPackageVersion(context);
        params.put(StringDecoder.decode(new byte[]{}, 85), formatPackageVersion);
        String typeValue = String.valueOf(type);
        params.put(StringDecoder.decode(new byte[]{}, 148), typeValue);
        params.put(StringDecoder.decode(new byte[]{}, 184), id);
        params.put(StringDecoder.decode(new byte[]{}, 145), StringDecoder.decode(new byte[]{}, 231));
        params.put(StringDecryptor.decrypt2(new byte[]{}, 197), name);
        params.put(StringDecoder.decode(new byte[]{}, 26), extra);
        // The app version entry is added only while SdkInitializer reports enabled.
        if (SdkInitializer.getInstance().isEnabled()) {
            String appVersion = "" + Helpers.getAppVersionCode(context, StringDecoder.decode(new byte[]{}, 171));
            params.put(StringDecryptor.decrypt2(new byte[]{}, 245), appVersion);
        }
        String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        params.put(StringDecoder.decode(new byte[]{}, 172), sdkVersion);
        // The dynamic client version is prefixed with the same constant that heads ignoredValues.
        String dynamicVersion = StringDecryptor.decrypt2(new byte[]{}, 91) + DynamicClientManager.getInstance().getVersion();
        params.put(StringDecryptor.decrypt2(new byte[]{}, 77), dynamicVersion);
        if (includeChannel) {
            String channelInfo = ChannelInfoLoader.getInstance().getChannelInfo();
            params.put(StringDecoder.decode(new byte[]{}, 150), channelInfo);
        }
        // Runs last and reads its origin keys from the map as it stands at this point.
        fillDeviceIds(params, context);
    }

    public static void fillDeviceIds(HashMap<String, String> params, Context context) {
        String origin = params.get(StringDecoder.decode(new byte[]{}, 119));
        // A non-empty origin listed in ignoredValues returns here, before any identifier field is
        // written. A missing or empty origin continues.
        if (!TextUtils.isEmpty(origin) && ignoredValues.contains(origin)) {
            LOG.i(StringDecryptor.decrypt2(new byte[]{}, 6), StringDecryptor.decrypt2(new byte[]{}, 240));
            return;
        }
        String originExtra = params.get(StringDecoder.decode(new byte[]{}, 71));
        // For the two listed origin values an extra value is also required; without it no
        // identifiers are added.
        if (TextUtils.equals(origin, StringDecryptor.decrypt2(new byte[]{}, 69)) || TextUtils.equals(origin, StringDecoder.decode(new byte[]{}, 186))) {
            if (TextUtils.isEmpty(originExtra)) {
                LOG.i(StringDecryptor.decrypt2(new byte[]{}, 222), StringDecoder.decode(new byte[]{}, 92));
                return;
            }
        }
        // Identifier lookup runs only on API 28 and later. An empty ExtendedIdInfo extra id falls
        // back to the ConfigStore value, which defaults to an empty string.
        if (Build.VERSION.SDK_INT >= 28) {
            IdInfo deviceAvalidIds = Device.getDeviceAvalidIds(context);
            if (deviceAvalidIds != null) {
                String vaid = deviceAvalidIds.getVaid();
                params.put(StringDecryptor.decrypt2(new byte[]{}, 238), vaid);
                String extraId = deviceAvalidIds instanceof ExtendedIdInfo ? ((ExtendedIdInfo) deviceAvalidIds).getExtraId() : "";
                if (TextUtils.isEmpty(extraId)) {
                    extraId = new ConfigStore(context).getString(StringDecryptor.decrypt2(new byte[]{}, 160), "");
                }
                params.put(StringDecoder.decode(new byte[]{}, 120), extraId);
            } else {
                // A null lookup still writes two keys with empty values.
                params.put(StringDecoder.decode(new byte[]{}, 224), "");
                params.put(StringDecoder.decode(new byte[]{}, 103), "");
            }
        }
        if (context != null) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // IMEI is added only when the default-preferences flag is true and the device runs
            // below API 29.
            if (defaultSharedPreferences.getBoolean(StringDecoder.decode(new byte[]{}, 130), false) && Build.VERSION.SDK_INT < 29) {
                String imei = Device.getImei(context);
                params.put(StringDecryptor.decrypt2(new byte[]{}, 188), imei);
            }
        }
    }
}
