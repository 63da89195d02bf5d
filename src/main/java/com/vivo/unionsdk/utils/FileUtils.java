/*
 * File and stream helpers. copyToFile and digest both read in 8 KB chunks and close their streams
 * in finally through closeQuietly. They report failure by logging and returning false or null,
 * never by throwing. delete works by recursion from the leaves up.
 */
package com.vivo.unionsdk.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }

    /** Deletes a file or a folder with all it holds. */
    public static boolean delete(File file) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion. Children go first because a folder must be empty before it can be deleted. A
        // failure on a child is ignored, and the result reflects only this file's own delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Copies the stream into the file (appending or not) and closes the stream. */
    public static boolean copyToFile(InputStream in, File file, boolean append) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                // The result of mkdirs is not checked. If the folder could not be made, the
                // FileOutputStream below throws and the method returns false.
                parent.mkdirs();
            }
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            LOG.e("FileUtils", "copy failed", e);
            return false;
        } finally {
            // The caller's input stream is closed on success and on failure alike, so the caller
            // must not use it afterwards.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** The file's digest by the named algorithm as lower-case hex, or null. */
    public static String digest(File file, String algorithm) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each byte gives two hex digits, with negatives taken as unsigned: 0x0f gives
                // "0f" and -1 gives "ff". A SHA-256 digest therefore gives 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LOG.e("FileUtils", "digest failed", e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }
}
