/*
 * Copies a plugin archive's native libraries into one directory for a single ABI. findMatchingAbis
 * reads the ABI folders in the host app's own package, keeps those the device supports in the
 * device's order, and falls back to one fixed name when none match. extractLibs then opens the
 * plugin archive and tries each ABI in turn, stopping at the first one copyLibsForAbi reports as
 * done. Library files land flat in the destination, named by their file name only.
 */
package com.vivo.unionsdk.m.b.plugin;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PluginExtractor {

    public static void extract(Context context, String srcPath, String dstPath) throws IOException {
        File dstDir = new File(dstPath);
        // The directory is created first because copyLibsForAbi writes straight into it. The
        // mkdirs result is ignored, so an existing directory is fine.
        dstDir.mkdirs();
        extractLibs(srcPath, dstDir, findMatchingAbis(context));
    }

    private static void extractLibs(String apkPath, File dstDir, ArrayList<String> abis) throws IOException {
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            // If no ABI succeeds, the method returns without any error or signal to the caller.
            for (String abi : abis) {
                if (copyLibsForAbi(zipFile, abi, dstDir)) {
                    LOG.d(StringDecryptor.decrypt(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 87) + abi);
                    return;
                }
            }
        }
    }

    private static ArrayList<String> findMatchingAbis(Context context) throws IOException {
        ArrayList<String> pluginAbis = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                // Only entries with the expected prefix and suffix that split into exactly three
                // segments count. The middle segment is taken as the ABI name, and each name is
                // added once.
                if (entryName.startsWith(StringDecryptor.decrypt(new byte[]{}, 252))
                        && entryName.endsWith(StringDecryptor.decrypt(new byte[]{}, 178))) {
                    String[] paths = entryName.split(StringDecryptor.decrypt(new byte[]{}, 221));
                    if (paths.length == 3 && !pluginAbis.contains(paths[1])) {
                        pluginAbis.add(paths[1]);
                    }
                }
            }
        }
        LOG.d(StringDecoder.decode(new byte[]{}, 10), StringDecryptor.decrypt(new byte[]{}, 21) + pluginAbis);
        ArrayList<String> appAbis = new ArrayList<>();
        // API 21 and later report an ordered list of supported ABIs. Older devices expose a
        // primary ABI and, at most, one secondary ABI.
        if (Build.VERSION.SDK_INT >= 21) {
            appAbis.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
        } else {
            appAbis.add(Build.CPU_ABI);
            String cpuAbi2 = Build.CPU_ABI2;
            if (!TextUtils.isEmpty(cpuAbi2)) {
                appAbis.add(cpuAbi2);
            }
        }
        LOG.d(StringDecoder.decode(new byte[]{}, 107), StringDecoder.decode(new byte[]{}, 35) + appAbis);
        ArrayList<String> list = new ArrayList<>();
        // Iterating the device ABIs keeps the device's order, so device [A, B] with host [B, A]
        // yields [A, B].
        for (String abi : appAbis) {
            if (pluginAbis.contains(abi)) {
                list.add(abi);
            }
        }
        // Keeps the list non-empty, so extractLibs always has at least one ABI to try.
        if (list.isEmpty()) {
            list.add(StringDecoder.decode(new byte[]{}, 200));
        }
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 63), StringDecoder.decode(new byte[]{}, 156) + list);
        return list;
    }

    private static boolean copyLibsForAbi(ZipFile zipFile, String abiName, File dir) throws IOException {
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 104), StringDecryptor.decrypt(new byte[]{}, 190) + abiName);
        String abiDir = StringDecoder.decode(new byte[]{}, 100) + abiName + StringDecoder.decode(new byte[]{}, 215);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        byte[] buffer = null;
        boolean libDirFound = false;
        boolean copied = false;
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = entries.nextElement();
            String name = zipEntry.getName();
            // Only entries starting with 'l' are examined; the scan stops at the first one past 'l'
            if (name.charAt(0) < 'l') {
                continue;
            }
            // The early break assumes entries are ordered by name, so that no 'l' entries follow
            // one past 'l'.
            if (name.charAt(0) > 'l') {
                break;
            }
            // Entries are skipped until the first one under the library prefix appears. After
            // that, every 'l' entry is checked against abiDir.
            if (!libDirFound && !name.startsWith(StringDecoder.decode(new byte[]{}, 147))) {
                continue;
            }
            if (name.endsWith(StringDecoder.decode(new byte[]{}, 3)) && name.startsWith(abiDir)) {
                // buffer works as a first-match flag: the message is logged once per ABI and the
                // call is marked as having copied something.
                if (buffer == null) {
                    LOG.d(StringDecoder.decode(new byte[]{}, 168), StringDecoder.decode(new byte[]{}, 168) + abiName);
                    buffer = new byte[8192];
                    copied = true;
                }
                // 47 is the '/' character, so only the file name is kept; x/y/foo.so becomes
                // foo.so inside dir.
                String soName = name.substring(name.lastIndexOf(47) + 1);
                File soFile = new File(dir, soName);
                LOG.d(StringDecoder.decode(new byte[]{}, 248), StringDecoder.decode(new byte[]{}, 179) + zipEntry.getName() + StringDecoder.decode(new byte[]{}, 136) + abiName);
                FileUtils.copyToFile(zipFile.getInputStream(zipEntry), soFile, true);
            }
            libDirFound = true;
        }
        // No native library directory in the archive: nothing to extract
        if (!libDirFound) {
            LOG.d(StringDecryptor.decrypt(new byte[]{}, 52), StringDecoder.decode(new byte[]{}, 171));
            return true;
        }
        // Returns false when a library directory exists but has nothing for this ABI, so
        // extractLibs moves on to the next one.
        return copied;
    }
}
