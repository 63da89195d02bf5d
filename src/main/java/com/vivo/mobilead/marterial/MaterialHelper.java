/*
 * Three kinds of file live in their own subfolders: material, activeButton and zk. Each put writes
 * a .tmp file beside the target and renames it onto the target. Every lookup uses the context
 * passed in or the one VivoAdHelper kept, and gives null when neither is set or the url is null or
 * empty. The get, is and size methods look only at the material folder.
 */
package com.vivo.mobilead.marterial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vivo.mobilead.manager.VivoAdHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's material cache: each picture, video cover, action-button animation and interactive
 * file is kept under the app's cache folder in a file named by the MD5 of its url.
 */
public class MaterialHelper {
    private static final MaterialHelper INSTANCE = new MaterialHelper();

    public static MaterialHelper from() {
        return INSTANCE;
    }

    /**
     * Hashes the url's UTF-8 bytes with MD5 and prints them as 32 lowercase hex digits. The zero
     * padding keeps the width when the digest starts with zero bytes, which BigInteger would
     * otherwise drop. If the digest cannot be made, the url's hashCode in decimal names the file
     * instead.
     */
    private static String name(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    private static File dir(Context context, String kind) {
        // Falls back to the context kept at init. With neither context there is no folder, so no
        // file is found or written.
        Context c = context != null ? context : VivoAdHelper.from().getContext();
        if (c == null) {
            return null;
        }
        File dir = new File(c.getCacheDir(), kind);
        // mkdirs runs on every lookup and its result is not checked; an existing folder is left as
        // it is.
        dir.mkdirs();
        return dir;
    }

    private static File file(Context context, String kind, String url) {
        File dir = dir(context, kind);
        return dir == null || url == null || url.isEmpty() ? null : new File(dir, name(url));
    }

    private static boolean put(File target, InputStream in) {
        if (target == null || in == null) {
            return false;
        }
        // Writing to a sibling .tmp file first means a half-written file never carries the name
        // that getFile checks.
        File tmp = new File(target.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            // Copies until read reports the end. The input stream is not closed here, so the
            // caller still owns it.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // On a write failure the partial temp file is deleted and nothing is renamed.
            tmp.delete();
            return false;
        }
        // Returns true only if the rename onto the target succeeded.
        return tmp.renameTo(target);
    }

    public File getFile(String url) {
        File f = file(null, "material", url);
        return f != null && f.exists() ? f : null;
    }

    public boolean isMaterialDownload(String url) {
        return getFile(url) != null;
    }

    public boolean putMaterialFile(String url, InputStream in) {
        return put(file(null, "material", url), in);
    }

    /** The urls of the list whose files are not cached yet. */
    public List<String> getNeedDownloadMaterials(List<String> urls) {
        List<String> need = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                if (!isMaterialDownload(url)) {
                    need.add(url);
                }
            }
        }
        return need;
    }

    public long getCacheMaterialSize(String url) {
        File f = getFile(url);
        return f == null ? 0 : f.length();
    }

    public Bitmap getBitmap(String url) {
        File f = getFile(url);
        return f == null ? null : BitmapFactory.decodeFile(f.getPath());
    }

    public byte[] getBytes(String url) {
        File f = getFile(url);
        if (f == null) {
            return null;
        }
        // The buffer is sized from the file's length. The loop keeps reading because one read may
        // return fewer bytes than asked, and it stops when the buffer is full or the stream ends.
        byte[] data = new byte[(int) f.length()];
        try (InputStream in = new FileInputStream(f)) {
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Gives the path where the file would be, whether or not it is cached yet;
     * isActionButtonDownload adds the existence check.
     */
    public String getActiveButtonPath(Context context, String url) {
        File f = file(context, "activeButton", url);
        return f == null ? null : f.getPath();
    }

    public boolean isActionButtonDownload(String url) {
        String path = getActiveButtonPath(null, url);
        return path != null && new File(path).exists();
    }

    public boolean putActionButtonFile(String url, InputStream in) {
        return put(file(null, "activeButton", url), in);
    }

    /**
     * As with the action button files, the path is given whether or not the zk file exists.
     */
    public String getZkFilePath(Context context, String url) {
        File f = file(context, "zk", url);
        return f == null ? null : f.getPath();
    }

    public boolean putZkFileUrl(String url, InputStream in) {
        return put(file(null, "zk", url), in);
    }
}
