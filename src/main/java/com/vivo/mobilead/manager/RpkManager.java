/*
 * Lazily created singleton that reads the version code, version name and two metadata entries of
 * one fixed installed package into a new HybridPlatformInfo on each call. It also holds a package
 * name and version code that callers set and read back. Those two fields are only stored here and
 * play no part in the lookup.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vivo.ad.model.HybridPlatformInfo;
import com.vivo.mobilead.util.VADLog;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class RpkManager {
    private static final String TAG = null;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RpkManager mInstance = null;

    private static final String METADATA_PLATFORM_VERSION = StringDecryptor.decrypt2(new byte[]{
    }, 166);
    private static final String METADATA_PLATFORM_VERSION_NAME = StringDecoder.decode(new byte[]{
    }, 75);
    private static final String SERVER_PKG = StringDecoder.decode(new byte[]{
    }, 113);

    private String mRpkPkgName;

    /**
     * Stays 0 until setRpkPkgVerCode is called.
     */
    private int mRpkPkgVerCode;

    private RpkManager() {
    }

    public static RpkManager getInstance() {
        if (mInstance == null) {
            synchronized (RpkManager.class) {
                if (mInstance == null) {
                    mInstance = new RpkManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null only for a null context; otherwise it always returns an object, whose fields
     * stay unset when the package is missing or the lookup fails.
     */
    public HybridPlatformInfo getHybridPlatformInfo(Context context) {
        if (context == null) {
            return null;
        }
        HybridPlatformInfo hybridPlatformInfo = new HybridPlatformInfo();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        if (packageManager != null) {
            try {
                // GET_META_DATA is needed for applicationInfo.metaData to be filled in;
                // NameNotFoundException for a missing package is caught below and logged.
                packageInfo = packageManager.getPackageInfo(SERVER_PKG, PackageManager.GET_META_DATA);
            } catch (Exception e) {
                VADLog.d(StringDecoder.decode(new byte[]{
                }, 31), StringDecryptor.decrypt2(new byte[]{
                }, 161), e);
            }
        }
        if (packageInfo != null) {
            hybridPlatformInfo.setPkgVersionCode(packageInfo.versionCode);
            hybridPlatformInfo.setPkgVersionName(packageInfo.versionName);
            Bundle metaData = packageInfo.applicationInfo.metaData;
            if (metaData != null) {
                Object pvc = metaData.get(METADATA_PLATFORM_VERSION);
                Object pvn = metaData.get(METADATA_PLATFORM_VERSION_NAME);
                if (pvc != null) {
                    // Going through toString accepts a value stored as either a number or text;
                    // text that is not an integer throws NumberFormatException, which this method
                    // does not catch.
                    hybridPlatformInfo.setPlatformVersionCode(Integer.valueOf(pvc.toString()));
                }
                if (pvn != null) {
                    hybridPlatformInfo.setPlatformVersionName(pvn.toString());
                }
            }
        }
        return hybridPlatformInfo;
    }

    public String getRpkPkgName() {
        return mRpkPkgName;
    }

    public int getRpkPkgVerCode() {
        return mRpkPkgVerCode;
    }

    public void setRpkPkgName(String pkgName) {
        this.mRpkPkgName = pkgName;
    }

    public void setRpkPkgVerCode(int pkgVerCode) {
        this.mRpkPkgVerCode = pkgVerCode;
    }
}
