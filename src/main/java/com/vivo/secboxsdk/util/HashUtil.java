/*
 * Static helpers that hash files and byte arrays into uppercase hex text, check for empty values,
 * and split the class loader's text description into entries. fileDigest and bytesDigest each get
 * a MessageDigest by a decoded algorithm name, feed it data, and pass the raw digest through
 * toHex. When an Exception is caught, they log it through LogUtil and return an empty string
 * instead of throwing. The class keeps no state.
 */
package com.vivo.secboxsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class HashUtil {

    /**
     * Returns the entries that make up this class's class loader path.
     *
     */
    public static String[] getClassPathEntries() {
        ClassLoader cl = HashUtil.class.getClassLoader();
        if(null == cl)
            return null;
        // The path comes from the loader's toString text, not from an API. The text is cut from
        // the first occurrence of a decoded marker, then two decoded substrings are removed (the
        // second by regex through replaceAll), and the rest is split by regex on a decoded
        // separator.
        String classPath = cl.toString();
        final int startIndex = classPath.indexOf(StringDecoder.decode(new byte[]{},209));
        if (startIndex != -1) {
            classPath = classPath.substring(startIndex);
            classPath = classPath.replace(StringDecryptor.decrypt2(new byte[]{},108), "");
            classPath = classPath.replaceAll(StringDecryptor.decrypt2(new byte[]{},148), "");
            return classPath.split(StringDecoder.decode(new byte[]{},176));
        }
        // Null is returned both when there is no class loader and when the marker is absent, so
        // callers must handle null.
        return null;
    }

    /**
     * 判断对象为空:null,length = 0
     */
    public static boolean isEmptyBytes(byte[] bytes) {

        return bytes == null || bytes.length == 0;
    }

    /**
     * Each byte is converted from its unsigned value: byte -1 gives 0xFF & -1 = 255, which is
     * "ff". Byte 10 gives the single digit "a", so the padding string is appended before it. The
     * whole text is uppercased at the end, so "ff" becomes "FF". An empty array gives an empty
     * string.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer buff = new StringBuffer();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            temp = Integer.toHexString(0xFF & bytes[i]);
            if (temp.length() == 1)
                buff.append(StringDecryptor.decrypt2(new byte[]{},108));
            buff.append(temp);

        }
        return buff.toString().toUpperCase();
    }

    /**
     * 通过文件流进行更新，得到摘要值
     */
    public static String fileDigest(File file) {
        // isFile is false for missing paths and for directories, so both return an empty string
        // without logging.
        if (!file.isFile())
            return "";
        // The file is fed to the digest in chunks of at most 20480 bytes, so memory use does not
        // grow with file size.
        byte[] buffer = new byte[20480];
        int len;
        MessageDigest digest = null;
        FileInputStream in = null;
        try {
            digest = MessageDigest.getInstance(StringDecryptor.decrypt2(new byte[]{},127));
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            // If logging itself throws, the stream is still closed before that throwable
            // propagates.
            try {
                LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{},18),StringDecryptor.decrypt2(new byte[]{},101) + e.getMessage(),e);
            } catch (Throwable t) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e1) {
                        LogUtil.logErrorWithThrowable(StringDecryptor.decrypt2(new byte[]{},156),StringDecryptor.decrypt2(new byte[]{},254) + e1.getMessage(),e1);
                    }
                }
                throw t;
            }
            // After a logged Exception the stream is closed and empty text is returned, so callers
            // cannot tell a read failure from a non-file.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    LogUtil.logErrorWithThrowable(StringDecryptor.decrypt2(new byte[]{},222),StringDecoder.decode(new byte[]{},133) + e1.getMessage(),e1);
                }
            }
            return "";
        } catch (Throwable t) {
            // Throwables that are not Exceptions also close the stream, then propagate to the
            // caller.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.logErrorWithThrowable(StringDecryptor.decrypt2(new byte[]{},156),StringDecryptor.decrypt2(new byte[]{},254) + e.getMessage(),e);
                }
            }
            throw t;
        }
        // This is reached only when reading finished, so both in and digest are set. A failed
        // close is logged, but the digest is still returned.
        try {
            in.close();
        } catch (IOException e) {
            LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{},95),StringDecryptor.decrypt2(new byte[]{},178) + e.getMessage(),e);
        }
        return toHex(digest.digest());
    }

    /**
     * 字节数组进行更新，得到摘要值
     */
    public static String bytesDigest(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecryptor.decrypt2(new byte[]{},182));
            md.update(bytes);
            byte[] result = md.digest();
            //直接返回摘要的hex值
            return toHex(result);
        } catch (NoSuchAlgorithmException nse) {
            // Both an unavailable algorithm and any other exception during hashing are logged and
            // end in the empty string returned below.
            LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{},126),StringDecryptor.decrypt2(new byte[]{},183) + nse.getMessage(),nse);
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable(StringDecryptor.decrypt2(new byte[]{},182),StringDecoder.decode(new byte[]{},132)
                    + e.getMessage(),e);
        }
        return "";
    }

    /**
     * 判断对象为空:null,length = 0
     */
    public static boolean isEmpty(String data) {

        return data == null || data.length() == 0;
    }
}
