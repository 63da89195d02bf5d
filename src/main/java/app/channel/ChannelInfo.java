/*
 * Resolves a distribution channel string for the host app by trying three sources in turn:
 * HumeSDK, then TurboHelper, then a channel read from the installed APK file through
 * ApkChannelReader. The first non-empty result is cached on the shared instance returned by
 * obtain(). Each reader strips a trailing "_<integer>" suffix from the value it returns. When a
 * reader accepts a value, it also stores the unstripped value in fullChannel as a side effect,
 * which is why getFullChannel runs getChannel first. Caught exceptions are printed and turn into
 * an empty string instead of propagating.
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import app.apk.ApkChannelReader;
import app.config.loader.Logger;
import app.base.SingletonBase;

import com.kwai.monitor.payload.TurboHelper;

import java.io.File;

public class ChannelInfo extends SingletonBase {

    /**
     * Null means not yet resolved; getChannel always leaves it non-null, so the sources are read
     * only on the first call.
     */
    public String channel = null;
    /**
     * Holds the unstripped value written by whichever reader last accepted one; getFullChannel
     * turns a still-empty value into "".
     */
    public String fullChannel = null;

    /**
     * Returns the installed APK path from ApplicationInfo.sourceDir, or null when the info is
     * missing or the lookup throws.
     */
    public static String getSourceDir(Context context) {
        String dir = null;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (info == null) {
                return null;
            }

            dir = info.sourceDir;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dir;
    }

    /**
     * Later calls return the cached value even when a different context is passed.
     */
    public String getChannel(Context hostContext) {

        if (null == channel) {
            //1.首先尝试读取穿山甲数据
            channel = getHumeChannel(hostContext);
            Logger.logTrace("", "csj_channel: " + channel);

            //2.如果没有,则尝试读取快手数据
            if (TextUtils.isEmpty(channel)) {
                channel = getKuaishouChannel(hostContext);
            }
            Logger.logTrace("", "kuaishou_channel: " + channel);

            //3.如果没有,则尝试读取APK数据
            if (TextUtils.isEmpty(channel)) {
                channel = getApkChannel(hostContext);
            }
            Logger.logTrace("", "gdt_channel: " + channel);

            // A source that returns the literal text "null" counts as having no channel.
            if (!TextUtils.isEmpty(channel) && "null".equals(channel)) {
                channel = "";
            }

            // Forcing "" instead of null stops the check above from re-reading all three sources
            // on every call.
            if (TextUtils.isEmpty(channel)) {
                channel = "";
            }
        }

        Logger.logTrace("", "channel: " + channel);

        return channel;
    }

    /**
     * Calls getChannel only for its side effect on fullChannel; for example, an APK channel
     * "store_12" leaves channel as "store" and fullChannel as "store_12".
     */
    public String getFullChannel(Context hostContext) {
        if (null == fullChannel){
            getChannel(hostContext);
            if (TextUtils.isEmpty(fullChannel)){
                fullChannel = "";
            }
        }
        return fullChannel;
    }

    /**
     * Returns "" when the APK path is unknown.
     */
    public final String getApkChannel(Context hostContext) {
        String apkChannel = "";
        String dir = getSourceDir(hostContext);
        if (null != dir) {
            File file = new File(dir);
            apkChannel = readApkChannel(file);
        }
        return apkChannel;
    }

    /**
     * readChannelFallback runs only when the primary reader returns null; if the primary reader
     * throws, "" is returned at once without trying the fallback.
     */
    public final String readApkChannel(File file) {
        String apkChannel = "";
        String channel;
        try {
            channel = ApkChannelReader.readChannel(file);
        } catch (Throwable e) {
            e.printStackTrace();
            return apkChannel;
        }
        try {
            if (channel == null) {
                channel = ApkChannelReader.readChannelFallback(file);
            }
            if (TextUtils.isEmpty(channel)) {
                return "";
            }
            //特殊情况: apk渠道号达到10位时视为异常读取, 返回空
            if (channel.length() >= 10) {
                // For example, "abcdefghij" (10 characters) is rejected, and fullChannel is left
                // untouched because the assignment below is skipped.
                return apkChannel;
            }
            fullChannel = channel;
            apkChannel = channel;
            // "store_12" splits into ["store","12"], and "12" parses, so "store" is returned;
            // "a_b" is kept whole because "b" is not an integer, and "a_b_3" is kept whole because
            // it has three parts.
            if (apkChannel.contains("_")) {
                String[] subStrs = apkChannel.split("_");
                if (subStrs.length == 2) {
                    try {
                        Integer.parseInt(subStrs[1]);
                        apkChannel = apkChannel.split("_")[0];
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            // If anything after the read throws, the raw value from the reader is returned
            // unmodified.
            apkChannel = channel;
            e.printStackTrace();
        }
        return apkChannel;

    }

    public final String getHumeChannel(Context context) {
        String humeChannel = "";
        try {
            if (context != null) {
                humeChannel = com.bytedance.applog.convert.hume.readapk.HumeSDK.getChannel(context);
            } else {
                return "";
            }
            if (TextUtils.isEmpty(humeChannel)) {
                return "";
            }
            if (humeChannel.length() <= 0) {
                return humeChannel;
            }
            //特殊情况: 穿山甲渠道号超过30位时视为异常读取
            if (humeChannel.length() > 30) {
                // This marker is non-empty, so getChannel accepts it and does not try the later
                // sources.
                return "error_csj";
            }
            // Stored before the suffix is stripped, so fullChannel keeps the "_<integer>" part.
            fullChannel = humeChannel;
            if (humeChannel.contains("_")) {
                String[] subStrs = humeChannel.split("_");
                if (subStrs.length == 2) {
                    try {
                        Integer.parseInt(subStrs[1]);
                        humeChannel = humeChannel.split("_")[0];
                    } catch (Exception ignored) {
                        //无处理
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return humeChannel;
    }

    public final String getKuaishouChannel(Context context) {
        String kuaishouChannel = "";
        try {
            if (context != null) {
                kuaishouChannel = TurboHelper.getChannel(context);
            } else {
                return "";
            }
            if (TextUtils.isEmpty(kuaishouChannel)) {
                return "";
            }
            if (kuaishouChannel.length() <= 0) {
                return kuaishouChannel;
            }
            //特殊情况: 快手渠道号超过30位时视为异常读取
            if (kuaishouChannel.length() > 30) {
                // Like the marker in getHumeChannel, this non-empty value stops getChannel from
                // falling through to the APK source.
                return "error_kuaishou";
            }
            fullChannel = kuaishouChannel;
            if (kuaishouChannel.contains("_")) {
                String[] subStrs = kuaishouChannel.split("_");
                if (subStrs.length == 2) {
                    try {
                        Integer.parseInt(subStrs[1]);
                        kuaishouChannel = kuaishouChannel.split("_")[0];
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return kuaishouChannel;
    }

    public static ChannelInfo obtain() {
        // The channel cache lives on this shared object, so every caller of obtain() sees the same
        // resolved value.
        return (ChannelInfo) SingletonBase.getInstance(ChannelInfo.class);
    }
}
