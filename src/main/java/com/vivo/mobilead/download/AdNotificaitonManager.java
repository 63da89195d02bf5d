/*
 * Shows one download-progress notification, reusing a single builder and channel that are created
 * on the first showNotification call. init must run first to store the context and the system
 * NotificationManager; until then showNotification and cancel do nothing. Each showNotification
 * call rewrites the title and progress bar from the rate and reposts under the fixed id, so the
 * system replaces the earlier notification instead of adding new ones. The large icon comes from
 * the material cache for the given URL, with an asset bitmap as the fallback.
 */
package com.vivo.mobilead.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.dw.wxpk.vivo.R;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.util.AssetsTool;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class AdNotificaitonManager {

    /**
     * The same id is used by notify and cancel, so each update replaces the current notification
     * and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 11;
    private static final String NOTIFICATION_COMMON_CHANNEL_ID = null;
    private static final String NOTIFICATION_SUSPEND_CHANNEL_ID = null;

    /**
     * Marked volatile so that the double-checked lock in from publishes a fully constructed
     * instance to other threads.
     */
    private volatile static AdNotificaitonManager mInstance;
    private NotificationManager mNotificationManager;
    private NotificationChannel mNotificationChannel;
    private Notification.Builder mBuilder;
    private Bitmap mBitmap;
    private String mIconUrl;
    private Context mContext;

    private AdNotificaitonManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AdNotificaitonManager from() {
        if (mInstance == null) {
            synchronized (AdNotificaitonManager.class) {
                if (mInstance == null) {
                    mInstance = new AdNotificaitonManager();
                }
            }
        }
        return mInstance;
    }

    public void cancel() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }

    public void init(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 16));
        this.mContext = context;
    }

    public void showNotification(float rate, String iconUrl) {
        if (mNotificationManager == null || mContext == null) {
            return;
        }
        // Channels exist only from Android 8.0 (API 26). The channel is created once per instance,
        // with lights, vibration and sound off so frequent progress updates stay silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationChannel == null) {
            mNotificationChannel = new NotificationChannel(
                    StringDecoder.decode(new byte[]{}, 207),
                    StringDecoder.decode(new byte[]{}, 154),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            String description = StringDecoder.decode(new byte[]{}, 91);
            mNotificationChannel.setDescription(description);
            mNotificationChannel.enableLights(false);
            mNotificationChannel.enableVibration(false);
            mNotificationChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(mNotificationChannel);
        }

        // The builder is created once and reused; later steps only change its title, progress and
        // icon.
        if (mBuilder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder = new Notification.Builder(mContext, StringDecoder.decode(new byte[]{}, 103));
            } else {
                mBuilder = new Notification.Builder(mContext);
            }
            mBuilder.setAutoCancel(false)
                    .setOngoing(false)
                    .setSmallIcon(R.drawable.vivo_module_ad_download)
                    .setPriority(Notification.PRIORITY_DEFAULT);    //默认通知优先级，8.0之前使用
        }

        // Only a non-empty URL that differs from the last one triggers a reload, so repeated calls
        // with the same URL skip the lookup.
        if (!TextUtils.isEmpty(iconUrl) && !iconUrl.equals(mIconUrl)) {
            mIconUrl = iconUrl;
            mBitmap = MaterialHelper.from().getBitmap(mIconUrl);
        }

        // The large icon is set only while no bitmap is held. It tries the stored URL again, then
        // falls back to an asset file.
        if (mBitmap == null) {
            mBitmap = MaterialHelper.from().getBitmap(mIconUrl);
            if (mBitmap == null) {
                mBitmap = AssetsTool.getBitmap(mContext, StringDecryptor.decrypt(new byte[]{}, 100));
            }
            mBuilder.setLargeIcon(mBitmap);
        }

        if (mBuilder != null && mNotificationManager != null) {
            // The rate is truncated toward zero; for example, 42.9 is shown and filled as 42 out
            // of 100. The bar is determinate because the last argument is false.
            mBuilder.setContentTitle(StringDecoder.decode(new byte[]{}, 233) + (int) rate + StringDecoder.decode(new byte[]{}, 86));
            mBuilder.setProgress(100, (int) rate, false);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }
}
