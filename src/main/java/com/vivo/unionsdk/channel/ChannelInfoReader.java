/*
 * Finds out which distribution channel the running app's own APK carries and hands it to a
 * ChannelInfoCallback. startRead wraps the app's package name in a ChannelReadTask and gives it to
 * ThreadUtils.runOnWorkerThread. The task finds the installed APK file, asks ChannelReaderUtil
 * which reading mode applies, and reads the channel with the reader that matches that mode. Every
 * path through the task passes the callback either the channel string or an empty string,
 * including when an exception is thrown.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivounion.ic.channelreader.ChannelReaderUtil;
import com.vivounion.ic.channelreader.V1ChannelReader;
import com.vivounion.ic.channelreader.V2ChannelReader;
import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;

public class ChannelInfoReader {

    /**
     * Holds everything it needs as final fields, so a task can be built on one thread and run on
     * another.
     */
    public static class ChannelReadTask extends SafetyTask {
        private final Context context;
        private final String packageName;
        private final ChannelInfoCallback callback;

        public ChannelReadTask(Context context, String packageName, ChannelInfoCallback callback) {
            this.context = context;
            this.packageName = packageName;
            this.callback = callback;
        }

        @Override
        public void doTask() {
            // With no callback the result has nowhere to go, so the file is never opened.
            if (callback == null) {
                return;
            }

            try {
                // Flags 0 asks for no extra metadata; sourceDir is the path of the installed base
                // APK.
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(packageName, 0);
                File apkFile = new File(applicationInfo.sourceDir);

                // The mode decides which reader replaces the general result below.
                int mode = ChannelReaderUtil.getMode(apkFile, packageName);

                ChannalInfo info;
                // This general read stays the result unless the mode is 1 or 2.
                info = ChannelReaderUtil.readChannel(apkFile, packageName);
                if (mode == 1) {
                    info = V1ChannelReader.readChannel(apkFile, packageName);
                } else if (mode == 2) {
                    info = V2ChannelReader.readChannl(apkFile, packageName);
                }
                // An invalid channel is reported as an empty result
                if (!info.isRight()) {
                    if (info.mException != null) {
                        LOG.i(StringDecoder.decode(new byte[]{}, 73), StringDecryptor.decrypt2(new byte[]{}, 198), info.mException);
                    } else {
                        LOG.i(StringDecryptor.decrypt2(new byte[]{}, 31), StringDecryptor.decrypt2(new byte[]{}, 243));
                    }
                    // The callback is called directly from doTask, on whatever thread runs the
                    // task.
                    callback.onReadResult("");
                    return;
                }
                String channel = info.getChannel();
                LOG.i(StringDecryptor.decrypt2(new byte[]{}, 145), StringDecoder.decode(new byte[]{}, 255) + channel);
                callback.onReadResult(channel);
            } catch (Exception e) {
                LOG.e(StringDecoder.decode(new byte[]{}, 10), StringDecryptor.decrypt2(new byte[]{}, 47), e);
                callback.onReadResult("");
            }
        }
    }

    public static void startRead(Context context, ChannelInfoCallback callback) {
        ThreadUtils.runOnWorkerThread(new ChannelReadTask(context, context.getPackageName(), callback));
    }
}
