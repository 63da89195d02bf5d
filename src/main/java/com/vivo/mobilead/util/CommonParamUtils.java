/*
 * Builds one process-wide snapshot of app and device parameters: the host package name and
 * version, the version codes of two other packages, the screen size, the locale, brightness,
 * system version, battery level, and a creation timestamp and elapsed time. All values are
 * gathered once in the constructor, and getInstance hands the same object to every caller.
 * getScreenBrightness and getBatteryLevel query DeviceInfo again on each call; every other getter
 * returns the value stored at construction.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class CommonParamUtils {

    private static final String TAG = null;
    private static CommonParamUtils mInstance;
    private String mAndroidId;

    private String mAppPackageName;

    private int mAppVersion;

    private int mAppstoreVersion;

    private String appVersionName;
    private String mScreensize;
    private long mCoordTime;
    private Context mContext;
    private String mLanguage;
    private int screenBrightness;
    private String sysVersion;
    private int gamecenterVersion;
    private String batteryLevel;
    private long elapsedTime;

    /**
     * Every field is filled inside one try block, so an exception at any step leaves that field
     * and all later ones at their defaults (null or 0) and is only logged. The screen size joins
     * width and height with a fixed separator. The language is the bare language code when the
     * locale has no country, and otherwise language, separator and country.
     */
    private CommonParamUtils(Context c) {
        mContext = c;
        try {
            mAppPackageName = c.getPackageName();
            mAppVersion = DeviceInfo.PackageUtil.getVerCode();
            appVersionName = DeviceInfo.PackageUtil.getVerName();
            mAppstoreVersion = CommonHelper.getPackageVersionCode(c, StringDecryptor.decrypt2(new byte[]{}, 239));
            gamecenterVersion = CommonHelper.getPackageVersionCode(c, StringDecoder.decode(new byte[]{}, 223));
            String screenWidth = String.valueOf(DeviceInfo.getDeviceWidth());
            String screenHeight = String.valueOf(DeviceInfo.getDeviceHeight());
            mScreensize = screenWidth + StringDecryptor.decrypt2(new byte[]{}, 150) + screenHeight;
            mCoordTime = System.currentTimeMillis();
            Resources resources = mContext.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale = configuration.locale;
            String language = locale.getLanguage();
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                mLanguage = language + StringDecryptor.decrypt2(new byte[]{}, 117) + country;
            } else {
                mLanguage = language;
            }
            screenBrightness = DeviceInfo.getScreenBrightness(mContext);
            sysVersion = DeviceInfo.getSysVersion();
            batteryLevel = DeviceInfo.getBattery(mContext);
            elapsedTime = DeviceInfo.elapsedRealtime();
        } catch (Exception e) {
            VADLog.d(StringDecoder.decode(new byte[]{}, 181), StringDecoder.decode(new byte[]{}, 75), e);
        }
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; only the first
     * caller's context is ever used, and later context arguments are ignored.
     */
    public synchronized static CommonParamUtils getInstance(Context c) {
        if (null == mInstance) {
            mInstance = new CommonParamUtils(c);
        }
        return mInstance;
    }

    public long getElapsedTime() {
        // Elapsed time as read at construction, not the current value.
        return elapsedTime;
    }

    public int getScreenBrightness() {
        // Reads the brightness afresh instead of returning the field captured in the constructor.
        return DeviceInfo.getScreenBrightness(mContext);
    }

    public String getAppPackageName() {
        return mAppPackageName;
    }

    public int getAppVersion() {
        return mAppVersion;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public int getGameCenterVersion() {
        return gamecenterVersion;
    }

    public int getAppstoreVersion() {
        return mAppstoreVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getScreensize() {
        return mScreensize;
    }

    public long getCoordTime() {
        return mCoordTime;
    }

    public String getBatteryLevel() {
        // Like getScreenBrightness, this reads the battery level afresh instead of returning the
        // stored field.
        return DeviceInfo.getBattery(mContext);
    }

    public String getLanguage() {
        return mLanguage;
    }

}
