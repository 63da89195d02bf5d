/*
 * Verifies, unpacks and loads a downloaded plugin package. verifyPlugin gates loadPlugin, which
 * extracts native libraries once and records this by setting forceUpdate and saving the info.
 * createClassLoader builds a loader over the plugin file using the same hash-named directory
 * scheme, and deletePlugin removes that directory and the file. In UpdateInfo, versionName carries
 * the plugin file path and downloadUrl carries the expected file digest.
 */
package com.vivo.unionsdk.m.b.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.stability.StabilityMonitor;
import com.vivo.unionsdk.client2.PluginClassLoader;
import com.vivo.unionsdk.client2.SdkManager;
import com.vivo.unionsdk.module.update.DynamicRegistry;
import com.vivo.unionsdk.module.update.UpdateInfo;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.util.Set;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PluginLoader {

    public static boolean loadPlugin(Context context, UpdateInfo pluginInfo) {
        if (!verifyPlugin(pluginInfo)) {
            return false;
        }
        try {
            // A true forceUpdate marks a plugin that is already extracted, so extraction is
            // skipped after the first success.
            if (pluginInfo.forceUpdate) {
                return true;
            }
            // Each plugin gets its own directory under the app's files dir, keyed by the hashCode
            // of its package name.
            String pluginPath = context.getFilesDir().getAbsolutePath() + StringDecryptor.decrypt(new byte[]{}, 184) + pluginInfo.packageName.hashCode();
            PluginExtractor.extract(context, pluginInfo.versionName, pluginPath + StringDecoder.decode(new byte[]{}, 57));
            pluginInfo.forceUpdate = true;
            DynamicRegistry.getInstance(context).save(pluginInfo);
            return true;
        } catch (Exception e) {
            // Any exception from extraction or saving is reported to the stability monitor, and
            // the load fails.
            StabilityMonitor.getInstance().reportError(e, false);
            return false;
        }
    }

    public static ClassLoader createClassLoader(Context context, UpdateInfo pluginInfo) {
        // The plugin file must be a parseable package archive, because its application info is
        // used without a null check.
        Bundle metaData = context.getPackageManager().getPackageArchiveInfo(pluginInfo.versionName, PackageManager.GET_META_DATA).applicationInfo.metaData;
        if (metaData != null) {
            Set<String> metaDataKeys = metaData.keySet();
            for (String metaDataKey : metaDataKeys) {
                // Only meta-data keys with the given prefix are copied into the SDK config; empty
                // keys are skipped.
                if (!TextUtils.isEmpty(metaDataKey) && metaDataKey.startsWith(StringDecryptor.decrypt(new byte[]{}, 31))) {
                    SdkManager.getInstance().putConfig(metaDataKey, metaData.getString(metaDataKey));
                }
            }
        }
        SdkManager.getInstance().putConfig(StringDecoder.decode(new byte[]{}, 250), pluginInfo.versionName);
        String rootPath = context.getFilesDir().getAbsolutePath() + StringDecryptor.decrypt(new byte[]{}, 16) + pluginInfo.packageName.hashCode();
        String libPath = rootPath + StringDecoder.decode(new byte[]{}, 140);
        String dexOutputPath = rootPath + StringDecoder.decode(new byte[]{}, 246);
        // The dex output directory must exist before PluginClassLoader is constructed.
        new File(dexOutputPath).mkdirs();
        PluginClassLoader classLoader = new PluginClassLoader(pluginInfo.versionName, dexOutputPath, libPath, Context.class.getClassLoader());
        // The loader starts with the Context class's loader as its parent, then gets this SDK's
        // own loader through setParentLoader.
        classLoader.setParentLoader(PluginLoader.class.getClassLoader());
        return classLoader;
    }

    public static void deletePlugin(Context context, UpdateInfo pluginInfo) {
        // Removes the hash-named extraction root first, then the plugin file itself.
        FileUtils.delete(new File(context.getFilesDir().getAbsolutePath() + StringDecoder.decode(new byte[]{}, 0) + pluginInfo.packageName.hashCode()));
        FileUtils.delete(new File(pluginInfo.versionName));
    }

    /**
     * 校验插件包合法
     */
    private static boolean verifyPlugin(UpdateInfo pluginInfo) {
        if (pluginInfo == null) {
            return false;
        }
        File pluginFile = new File(pluginInfo.versionName);
        // Requires minVersion to be exactly 1 and versionCode to be above 4771; for example, 4771
        // is rejected and 4772 passes.
        if ((1 != pluginInfo.minVersion) || (4771 >= pluginInfo.versionCode)) {
            LOG.e(StringDecoder.decode(new byte[]{}, 191), StringDecoder.decode(new byte[]{}, 152));
            return false;
        }
        String digest = FileUtils.digest(pluginFile, StringDecoder.decode(new byte[]{}, 223));
        // The computed digest of the file must equal the expected value held in downloadUrl.
        if (!TextUtils.equals(digest, pluginInfo.downloadUrl)) {
            LOG.e(StringDecoder.decode(new byte[]{}, 121), StringDecoder.decode(new byte[]{}, 54) + pluginInfo.downloadUrl + StringDecoder.decode(new byte[]{}, 119) + digest);
            return false;
        }
        String signatureSha256 = Helpers.getSignatureSha256(pluginInfo.versionName);
        // The final check: the SHA-256 of the archive's signing certificate must match a fixed
        // value.
        if (!StringDecryptor.decrypt(new byte[]{}, 131).equals(signatureSha256)) {
            LOG.e(StringDecryptor.decrypt(new byte[]{}, 121), StringDecryptor.decrypt(new byte[]{}, 187) + signatureSha256);
            return false;
        }
        return true;
    }
}
