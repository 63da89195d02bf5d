/*
 * Keeps one shared instance that gets an app install status string in two ways. The first reads a
 * file under the external storage root on a worker thread and caches the text in appInfoStr, which
 * getAppInfoStr then returns. The second queries a content provider through the shared helper's
 * context and waits for it on the calling thread, with a timeout chosen by ad type.
 * readAppInstallStatusInMain returns "" when the wait fails. The setters tune these timeouts and
 * the mode, and each treats -1 as "keep the current value".
 */
package com.vivo.mobilead.util;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SdCardUtils {

    private static String TAG = StringDecoder.decode(new byte[]{}, 249);
    /**
     * Content longer than this many characters is dropped entirely, not cut short: a
     * 2001-character read leaves appInfoStr as "".
     */
    private static final int LENGTH_LIMIT = 2000;
    /**
     * Starts empty, so getAppInfoStr returns "" until a background read has finished; after that
     * it holds the last result.
     */
    private String appInfoStr = "";

    private static final int ASYNC = 0;
    private static final int REAL_TIME = 1;
    private int useRealTimeAppList = ASYNC;
    /**
     * Timeouts in milliseconds, passed to Future.get in readAppInstallStatusInMain.
     */
    private int bannerReadFileTimeout = 50;
    private int screenReadFileTimeout = 10;
    private int interstitialReadFileTimeout = 20;
    private int nativeReadFileTimeout = 20;
    private int incentiveReadFileTimeout = 20;

    /**
     * The holder class is initialised only on first use, and JVM class initialisation guarantees
     * INSTANCE is created once.
     */
    public static SdCardUtils getInstance() {
        return SdCardUtilsHolder.INSTANCE;
    }

    public static class SdCardUtilsHolder {
        private final static SdCardUtils INSTANCE = new SdCardUtils();

        private SdCardUtilsHolder() {
        }
    }

    private SdCardUtils() {

    }

    /**
     * Moves the file read off the caller's thread; the caller sees the result only by calling
     * getAppInfoStr later.
     */
    private void readAppInstallStatusInChild() {
        WorkerThread.runOnWorkerThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                readAppInstallStatusRealtime();
            }
        });
    }


    /**
     * Concatenates the file's lines with no separator, because readLine strips line terminators:
     * lines "a" and "b" give "ab".
     */
    private void readAppInstallStatusRealtime() {
        StringBuilder str = new StringBuilder();
        BufferedReader reader = null;
        // The message logged when the final close fails depends on how the read ended
        String closeErrorMessage = StringDecoder.decode(new byte[]{}, 199);
        try {
            File sdcardPath = Environment.getExternalStorageDirectory();
            String path = sdcardPath.getPath() + StringDecryptor.decrypt2(new byte[]{}, 77);
            File file = new File(path);
            VADLog.i(TAG, StringDecryptor.decrypt2(new byte[]{}, 96) + file.getFreeSpace());
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                System.out.println(StringDecoder.decode(new byte[]{}, 71) + tempString);
                str.append(tempString);
            }
            VADLog.i(TAG, StringDecoder.decode(new byte[]{}, 106) + str.toString().length());
            // The check uses the full concatenated length, counted after the whole file has been
            // read.
            if (str.toString().length() > LENGTH_LIMIT) {
                this.appInfoStr = "";
            } else {
                this.appInfoStr = str.toString();
            }
            // The reader is also closed again in finally; a second close on a closed
            // BufferedReader has no effect.
            reader.close();
            VADLog.v(TAG, StringDecryptor.decrypt2(new byte[]{}, 116) + appInfoStr);
            closeErrorMessage = StringDecoder.decode(new byte[]{}, 87);
        } catch (Exception e) {
            VADLog.e(TAG, StringDecryptor.decrypt2(new byte[]{}, 72), e);
            this.appInfoStr = "";
            closeErrorMessage = StringDecoder.decode(new byte[]{}, 58);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    VADLog.e(TAG, closeErrorMessage, e);
                }
            }

        }
    }

    public String getAppInfoStr() {
        VADLog.v(TAG, StringDecoder.decode(new byte[]{}, 242) + appInfoStr);
        return appInfoStr;
    }

    /**
     * Always schedules the asynchronous file read and returns at once.
     */
    public void readAppInstallStatus(int type) {
        readAppInstallStatusInChild();
    }

    /**
     * Blocks the calling thread for up to the timeout for the given ad type, then returns the
     * provider result or "".
     */
    public String readAppInstallStatusInMain(int type) {
        try {
            Future<String> future = WorkerThread.submitOnExecutor(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return getAppInstallStatus();
                }
            });
            // The timeout depends on the ad type
            switch (type) {
                // Type 3 waits 50 ms by default, types 4, 5 and 9 wait 20 ms, and type 2 or any
                // unlisted type waits 10 ms.
                case 3: {
                    return future.get(bannerReadFileTimeout, TimeUnit.MILLISECONDS);
                }
                case 4: {
                    return future.get(interstitialReadFileTimeout, TimeUnit.MILLISECONDS);
                }
                case 5:{
                    return future.get(nativeReadFileTimeout,TimeUnit.MILLISECONDS);
                }
                case 9:{
                    return future.get(incentiveReadFileTimeout, TimeUnit.MILLISECONDS);
                }
                case 2:
                default:{
                    return future.get(screenReadFileTimeout,TimeUnit.MILLISECONDS);
                }
            }
        } catch (ExecutionException e) {
            VADLog.e(TAG, StringDecoder.decode(new byte[]{}, 200) + e.getMessage());
        } catch (InterruptedException e) {
            VADLog.e(TAG, StringDecoder.decode(new byte[]{}, 133) + e.getMessage());
        } catch (TimeoutException e) {
            VADLog.e(TAG, StringDecoder.decode(new byte[]{}, 225) + e.getMessage());
        }
        return "";
    }

    /**
     * Returns "" when no context is set or the provider call throws; Bundle.getString gives null
     * when the key is absent, so the result can be null.
     */
    private String getAppInstallStatus() {
        if (VivoAdHelper.from().getContext() == null) {
            return "";
        }
        String appInfoStr = "";
        try {
            Uri uri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 202));
            Bundle bundle = VivoAdHelper.from().getContext().getContentResolver().call(uri, StringDecoder.decode(new byte[]{}, 179), null, null);
            if (bundle != null) {
                appInfoStr = bundle.getString(StringDecryptor.decrypt2(new byte[]{}, 90));
            }
        } catch (Exception e) {
            VADLog.e(TAG, StringDecryptor.decrypt2(new byte[]{}, 46));
        }
        return appInfoStr;
    }

    /**
     * Only -1 is ignored; zero or other negative values are stored, and Future.get then times out
     * at once unless the task has already finished.
     */
    public void setBannerReadFileTimeout(int bannerReadFileTimeout) {
        if (bannerReadFileTimeout == -1){
            return;
        }
        this.bannerReadFileTimeout = bannerReadFileTimeout;
    }

    public void setIncentiveReadFileTimeout(int incentiveReadFileTimeout) {
        if (incentiveReadFileTimeout == -1){
            return;
        }
        this.incentiveReadFileTimeout = incentiveReadFileTimeout;
    }

    public void setInterstitialReadFileTimeout(int interstitialReadFileTimeout) {
        if (interstitialReadFileTimeout == -1){
            return;
        }
        this.interstitialReadFileTimeout = interstitialReadFileTimeout;
    }

    public void setNativeReadFileTimeout(int nativeReadFileTimeout) {
        if (nativeReadFileTimeout == -1){
            return;
        }
        this.nativeReadFileTimeout = nativeReadFileTimeout;
    }

    public void setScreenReadFileTimeout(int screenReadFileTimeout) {
        if (screenReadFileTimeout == -1){
            return;
        }
        this.screenReadFileTimeout = screenReadFileTimeout;
    }

    /**
     * Stored with the same -1 rule as the timeout setters.
     */
    public void setUseRealTimeAppList(int useRealTimeAppList) {
        if (useRealTimeAppList == -1){
            return;
        }
        this.useRealTimeAppList = useRealTimeAppList;
    }
}
