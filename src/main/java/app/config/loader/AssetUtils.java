/*
 * Reads text files from the app's assets folder, first checking through AssetManager.list that the
 * file exists. Any failure yields an empty string or false rather than an exception.
 */
package app.config.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import app.base.SingletonBase;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AssetUtils extends SingletonBase {
    public static String readAssetText(String fileName, Context context) {
        if (assetExists(fileName, context)) {
            try {
                InputStream input = context.getAssets().open(fileName);
                // available() is taken as the whole file size and read in a single call. An asset
                // that exists but is empty gives an empty string.
                int available = input.available();
                byte[] buffer = new byte[available];
                input.read(buffer);
                input.close();
                // From API 19 the StandardCharsets constant is used, while older systems look the
                // charset up by the name decoded here.
                return Build.VERSION.SDK_INT >= 19 ? new String(buffer, StandardCharsets.UTF_8) : new String(buffer, Charset.forName(StringDecoder.decode(new byte[]{}, 81)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static boolean assetExists(String filePath, Context context) {
        String fileDir = filePath;
        // Null or empty paths are rejected before the AssetManager is touched.
        if (TextUtils.isEmpty(fileDir)) {
            return false;
        } else {
            AssetManager assets = context.getAssets();
            try {
                String dirName = "";
                // When the separator found by lastIndexOf sits after the first character, the path
                // is split into the directory to list and the bare file name to look for.
                // Otherwise the whole path is treated as a name in the assets root.
                if (fileDir.lastIndexOf(StringDecryptor.decrypt2(new byte[]{}, 9)) > 0) {
                    dirName = fileDir.substring(0, fileDir.lastIndexOf(StringDecryptor.decrypt2(new byte[]{}, 239)));
                    fileDir = fileDir.substring(fileDir.lastIndexOf(StringDecoder.decode(new byte[]{}, 117)) + 1, fileDir.length());
                }
                // An empty directory name lists the assets root. Only an exact name match inside
                // that one directory counts, and a null list gives false.
                String[] list = assets.list(dirName);
                if (list != null) {
                    for (String file : list) {
                        if (file.equals(fileDir)) {
                            return true;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return false;
        }
    }
}
