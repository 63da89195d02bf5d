/*
 * Finds a specific native library file in the directories named in this class's loader description
 * and reports either its size or an uppercase hex digest of its bytes. getNativeLibraryDirectories
 * parses loader.toString() into paths, findSoFile picks the first path where the file exists, and
 * getFileHash streams the file through MessageDigest before byte2Hex formats the result. The
 * public methods turn a missing file or any error into "" or -1. All members are static, and the
 * constructor is private.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SecBoxCipherHelper {
    /**
     * Masking with 0xFF turns signed bytes into 0..255, so -1 gives "ff" and then "FF"; a
     * single-digit value such as 0x0A gets a fixed prefix first.
     */
    private static String byte2Hex(byte[] bts) {
        if (bts == null || bts.length <= 0) {
            return "";
        }
        StringBuffer des = new StringBuffer();
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des.append(StringDecoder.decode(new byte[]{}, 13));
            }
            des.append(tmp);
        }
        return des.toString().toUpperCase();
    }

    /**
     * Directories are tried in order and the first existing file wins; any Throwable is swallowed
     * and yields null.
     */
    private static File findSoFile() {
        try {
            String[] paths = getNativeLibraryDirectories();
            if (paths != null) {
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        File soFile = new File(path.trim(), StringDecryptor.decrypt2(new byte[]{}, 204));
                        if (soFile.exists()) {
                            return soFile;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private static String getFileHash(File targetFile) {
        if (null == targetFile || !targetFile.isFile()) {
            return "";
        }
        // The file is hashed in 20 KB chunks, so large files are never loaded whole.
        byte[] buffer = new byte[20480];
        int len = -1;
        FileInputStream in = null;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, 137));
            in = new FileInputStream(targetFile);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }

        } catch (Exception e) {
            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
        return byte2Hex(digest.digest());
    }

    private static String[] getNativeLibraryDirectories() {
        ClassLoader loader = SecBoxCipherHelper.class.getClassLoader();
        if (loader == null) {
            return null;
        }
        // Depends on the loader's text form; if the marker is not found, the method returns null
        // and no file is found.
        final String classloaderDesc = loader.toString();
        int index = classloaderDesc.indexOf(StringDecoder.decode(new byte[]{}, 108));
        if (index != -1) {
            String dirs = classloaderDesc.substring(index);
            dirs = dirs.replace(StringDecryptor.decrypt2(new byte[]{}, 234), "");
            dirs = dirs.replaceAll(StringDecoder.decode(new byte[]{}, 121), "");
            // Each piece of the split becomes a candidate directory, and findSoFile trims and
            // skips empty ones.
            return dirs.split(StringDecoder.decode(new byte[]{}, 41));
        }
        return null;
    }

    public static String getSoHash() {
        try {
            File soFile = findSoFile();
            if (soFile != null) {
                return getFileHash(soFile);
            } else {
                return "";
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Returns -1 when the file is missing or an error occurs, which keeps it apart from 0 for an
     * empty file.
     */
    public static long getSoLength() {
        try {
            File soFile = findSoFile();
            if (soFile != null) {
                return soFile.length();
            } else {
                return -1;
            }
        } catch (Throwable ignored) {
        }
        return -1;
    }

    private SecBoxCipherHelper(){

    }
}
