package com.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import analytics.report.SdkCore;
import app.channel.ChannelInfo;
import app.config.loader.DeviceUtils;
import app.config.loader.KvStore;
import app.device.probe.RootChecker2;
import app.loader.DeviceIdentity;

/** Facts about the device the app runs on. */
public final class DeviceInfoHelper {
    // The values the debug panel (DebugPanelActivity) edits, kept in KvStore; each key is named after the panel's field.
    private static final String DEBUG_UOI = "debug_uoi";
    private static final String DEBUG_UZO = "debug_uzo";
    private static final String DEBUG_RTU = "debug_rtu";
    private static final String DEBUG_HBE = "debug_hbe";
    private static final String DEBUG_BQC = "debug_bqc";
    private static final String DEBUG_UFZ = "debug_ufz";
    private static final String DEBUG_VUK = "debug_vuk";
    private static final String DEBUG_GJX = "debug_gjx";
    private static final String DEBUG_PRY = "debug_pry";
    private static final String DEBUG_F0V = "debug_f0v";
    private static final String DEBUG_S2 = "debug_s2";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String DEVICE_VALUES = "device_values";

    private static String simId;
    private static String imei;

    private DeviceInfoHelper() {
    }

    /** The time since the device booted, in milliseconds (sleep included). */
    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /** The name of the Wi-Fi network the device is on. */
    public static String getWifiSsid() {
        WifiManager wifi = (WifiManager) SdkCore.getSdk().getContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getSSID();
    }

    /** The volume of the music stream. */
    public static int getMusicVolume() {
        AudioManager audio = (AudioManager) SdkCore.getSdk().getContext().getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** The battery's charge in percent. */
    public static int getBatteryLevel() {
        BatteryManager battery = (BatteryManager) SdkCore.getSdk().getContext().getSystemService(Context.BATTERY_SERVICE);
        return battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /** The battery's state, a BatteryManager.BATTERY_STATUS_* value (charging, full, ...). */
    public static int getBatteryStatus() {
        BatteryManager battery = (BatteryManager) SdkCore.getSdk().getContext().getSystemService(Context.BATTERY_SERVICE);
        return battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
    }

    public static String getStoredValueI() {
        return KvStore.getString(DEBUG_UOI, "");
    }

    public static void saveStoredValueI(String value) {
        KvStore.putString(DEBUG_UOI, value);
    }

    public static String getStoredValueG() {
        return KvStore.getString(DEBUG_UZO, "");
    }

    public static void saveStoredValueG(String value) {
        KvStore.putString(DEBUG_UZO, value);
    }

    public static String getStoredIdentity() {
        return KvStore.getString(DEBUG_RTU, "");
    }

    public static void saveStoredIdentity(String value) {
        KvStore.putString(DEBUG_RTU, value);
    }

    public static String getStoredAndroidId() {
        return KvStore.getString(DEBUG_HBE, "");
    }

    public static void saveStoredAndroidId(String value) {
        KvStore.putString(DEBUG_HBE, value);
    }

    public static String getStoredManufacturerPackage() {
        return KvStore.getString(DEBUG_BQC, "");
    }

    public static void saveStoredManufacturerPackage(String value) {
        KvStore.putString(DEBUG_BQC, value);
    }

    public static String getStoredOaid() {
        return KvStore.getString(DEBUG_UFZ, "");
    }

    public static void saveStoredOaid(String value) {
        KvStore.putString(DEBUG_UFZ, value);
    }

    public static String getStoredDeviceCode() {
        return KvStore.getString(DEBUG_VUK, "");
    }

    public static void saveStoredDeviceCode(String value) {
        KvStore.putString(DEBUG_VUK, value);
    }

    public static String getStoredAdState() {
        return KvStore.getString(DEBUG_GJX, "");
    }

    public static void saveStoredAdState(String value) {
        KvStore.putString(DEBUG_GJX, value);
    }

    public static String getSafeStoredValueC() {
        return KvStore.getString(DEBUG_PRY, "");
    }

    public static void saveStoredValueE(String value) {
        KvStore.putString(DEBUG_PRY, value);
    }

    public static String getSafeStoredValueA() {
        return KvStore.getString(DEBUG_F0V, "");
    }

    public static void saveStoredValueB(String value) {
        KvStore.putString(DEBUG_F0V, value);
    }

    /** The debug panel's log switch: 1 verbose logging, 0 normal. */
    public static int getLogSwitch() {
        return KvStore.getInt(DEBUG_S2, 0);
    }

    public static void saveLogSwitch(int value) {
        KvStore.putInt(DEBUG_S2, value);
    }

    /** The SIM's subscriber id (IMSI), read once; "" without the phone permission. */
    public static String getSimIdCache() {
        if (simId == null) {
            simId = DeviceUtils.getSubscriberId(SdkCore.getSdk().getContext());
        }
        return simId;
    }

    /** The IMEI, read once; "" without the phone permission. */
    public static String getCachedImei() {
        if (imei == null) {
            imei = DeviceUtils.getImei(SdkCore.getSdk().getContext());
        }
        return imei;
    }

    /** The id Android gives the device (ANDROID_ID). */
    public static String getPhoneDeviceId() {
        return DeviceUtils.getAndroidId(SdkCore.getSdk().getContext());
    }

    /** The app's device id (DeviceIdentity: a UUID hashed from the first usable device value). */
    public static String getHashedDeviceId() {
        return DeviceIdentity.getInstance().fetchDeviceId();
    }

    /** A random id made on first use and kept in KvStore: this install's token. */
    public static String getDeviceToken() {
        String token = KvStore.getString(DEVICE_TOKEN, "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString();
            KvStore.putString(DEVICE_TOKEN, token);
        }
        return token;
    }

    public static String getCachedDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    /** The hardware serial number (Android 8+); Build.UNKNOWN without the phone permission. */
    public static String getSerialNumber() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }

    /** A system property (android.os.SystemProperties, read through reflection); "" when it cannot be read. */
    public static String getSystemPropertyReflect(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** When the device booted, in milliseconds since the epoch. */
    public static long getBootTimeMillis() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /** The channel the app was packaged for (ChannelInfo). */
    public static String getChannelId() {
        return ChannelInfo.obtain().getChannel(SdkCore.getSdk().getContext());
    }

    public static String getPackageName() {
        return SdkCore.getSdk().getContext().getPackageName();
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    private static PackageInfo packageInfo() {
        Context context = SdkCore.getSdk().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hidden text and its key (a hidden-string form): decodes nothing, gives the text back. */
    public static String transformWithKey(String text, String key) {
        return text;
    }

    /** 1 when the device is safe to show ads on, 0 when it is rooted or debuggable. */
    public static int checkSafeState() {
        return RootChecker2.INSTANCE.checkRoot(SdkCore.getSdk().getContext()) ? 0 : 1;
    }

    private static Context openContext;

    /** Keeps the context that tryOpenInBrandApp and openUri start from. */
    public static void init(Context context) {
        openContext = context;
    }

    /** Opens the app's page in the phone's app store; false when no store takes it. */
    public static boolean tryOpenInBrandApp(String packageName) {
        return openUri("market://details?id=" + packageName);
    }

    /** Opens the address in the app that handles it (a browser, a store); false when none does. */
    public static boolean openUri(String uri) {
        Context context = openContext != null ? openContext : SdkCore.getSdk().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    // Values the analytics plug-ins read and nothing in the app writes yet: "" until set.
    public static String getStoredValueJ() {
        return KvStore.getString("stored_value_j", "");
    }

    public static String getStoredValueM() {
        return KvStore.getString("stored_value_m", "");
    }

    /** The value saveStoredValueB keeps (the panel's f0v). */
    public static String getStoredValueB() {
        return KvStore.getString(DEBUG_F0V, "");
    }

    /** The value saveStoredValueE keeps (the panel's pry). */
    public static String getStoredValueE() {
        return KvStore.getString(DEBUG_PRY, "");
    }

    /** The value saveStoredOaid keeps (the panel's OAID choice). */
    public static String getCachedValueWithFallback() {
        return getStoredOaid();
    }

    /** This install's token as it is, unhashed. */
    public static String getAppTokenRaw() {
        return getDeviceToken();
    }

    /** Puts a value into the device values kept as one JSON object in KvStore. */
    public static void putJsonAndSave(String key, String value) {
        try {
            JSONObject values = new JSONObject(KvStore.getString(DEVICE_VALUES, "{}"));
            KvStore.putString(DEVICE_VALUES, values.put(key, value).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Reads the app's device id again once the attribution SDK has had time to start. */
    public static void scheduleTimeoutTask() {
        new Handler(Looper.getMainLooper()).postDelayed(DeviceInfoHelper::getHashedDeviceId, 6000L);
    }

    /** The key the app's bundled resources are named by: its package name. */
    public static String getResourceKey() {
        return SdkCore.getSdk().getContext().getPackageName();
    }
}
