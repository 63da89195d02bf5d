/*
 * Reads the device's Wi-Fi hardware address by routes chosen from the Android version. getMac is
 * the entry point. Below API 23 it asks WifiManager directly, and on API 23 it uses getMacAddress,
 * which runs a shell command and falls back to reading a file. From API 24 it tries getMacAddress,
 * then an address built from a NetworkInterface, then a line picked from another command's output
 * by callCmd. Routes catch their own exceptions, and getMac checks each result with
 * TextUtils.isEmpty before moving to the next.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 获取MAC地址的工具类
 */

public class MacUtil {
    private final static String TAG = "MacUtil";

    /**
     * 执行shell指令
     *
     * @param cmd    要执行的指令
     * @param filter 返回结果的筛选
     * @return 指令执行后的结果
     */
    private static String callCmd(String cmd, String filter) {
        String result = "";
        String line;
        Process process = null;
        BufferedReader br = null;
        InputStreamReader is = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            is = new InputStreamReader(process.getInputStream());
            br = new BufferedReader(is);
            // Reading stops at the first line containing filter. After the loop, result is that
            // line, or null when the output ends without a match.
            while ((line = br.readLine()) != null && !line.contains(filter)) {
                result += line;
            }
            result = line;
        } catch (Exception e) {
            VADLog.d(TAG, StringDecryptor.decrypt(new byte[]{}, 65) + e);
        } finally {
            StreamUtility.closeQuietly(br);
            StreamUtility.closeQuietly(is);
        }
        return result;
    }

    /**
     * 使用busybox获取本机的mac地址
     */
    private static String getLocalMacAddressFromBusybox() {
        String result = callCmd(StringDecryptor.decrypt(new byte[]{}, 188), StringDecryptor.decrypt(new byte[]{}, 94));
        // Null means no output line matched the filter, so a fixed fallback string is returned
        // instead.
        if (result == null) {
            return StringDecoder.decode(new byte[]{}, 10);
        }
        if (result.length() > 0 && result.contains(StringDecryptor.decrypt(new byte[]{}, 143))) {
            // When the first marker is found, the text from six characters past the second
            // marker's index up to, but not including, the last character is kept. For example, an
            // index of 10 in a 40-character line keeps characters 16 through 38.
            result = result.substring(result.indexOf(StringDecoder.decode(new byte[]{}, 156)) + 6,
                    result.length() - 1);
        }
        return result;
    }

    /**
     * 通过WIFI获取本机地址
     *
     * @param context 上下文
     * @return 本机的mac地址
     */
    private static String getLocalMacAddressFromWifiInfo(Context context) {
        try {
            // Any exception, such as a null context or service, ends in an empty string.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(StringDecryptor.decrypt(new byte[]{}, 8));
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    // The value is returned exactly as WifiInfo gives it, without checks or
                    // formatting.
                    return wifiInfo.getMacAddress();
                }
            }
        } catch (Exception e) {
            VOpenLog.w(TAG, e.getMessage() + "");
        }
        return "";
    }

    /**
     * 根据不同的安卓版本去使用MAC地址获取手段
     *
     * @param context 上下文
     * @return mac地址
     */
    public static String getMac(Context context) {
        String macStr = null;
        // The three ranges are below 23, exactly 23, and 24 or higher. Each branch logs its choice
        // before fetching.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            VADLog.e(StringDecryptor.decrypt(new byte[]{}, 204),
                    StringDecryptor.decrypt(new byte[]{}, 233));
            return getLocalMacAddressFromWifiInfo(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            VADLog.e(StringDecoder.decode(new byte[]{}, 54),
                    StringDecryptor.decrypt(new byte[]{}, 41));
            return getMacAddress(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            VADLog.e(StringDecoder.decode(new byte[]{}, 67),
                    StringDecryptor.decrypt(new byte[]{}, 3));
            // The test and the return each call getMacAddress, so on success its command runs
            // twice. getNewMac is handled the same way below.
            if (!TextUtils.isEmpty(getMacAddress(context))) {
                VADLog.e(StringDecryptor.decrypt(new byte[]{}, 41),
                        StringDecryptor.decrypt(new byte[]{}, 150));
                return getMacAddress(context);
            } else if (!TextUtils.isEmpty(getNewMac())) {
                VADLog.e(StringDecryptor.decrypt(new byte[]{}, 154),
                        StringDecryptor.decrypt(new byte[]{}, 122));
                return getNewMac();
            } else {
                VADLog.e(StringDecoder.decode(new byte[]{}, 37),
                        StringDecoder.decode(new byte[]{}, 152));
                return getLocalMacAddressFromBusybox();
            }

        }
        // No SDK level escapes the three branches above, so this null is never returned.
        return macStr;
    }

    /**
     * 通过WifiManager获取MAC地址
     *
     * @param context 上下文
     * @return mac地址
     */
    private static String getMacAddress0(Context context) {
        try {
            // Without the permission, WifiManager is never queried and an empty string results.
            if (isAccessWifiStateAuthorized(context)) {
                WifiManager wifiMgr = (WifiManager) context.getApplicationContext()
                        .getSystemService(StringDecryptor.decrypt(new byte[]{}, 254));
                // A null WifiManager throws here, which is caught and gives an empty string.
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (null != wifiInfo) {
                    return wifiInfo.getMacAddress();
                }
            }
        } catch (Exception e) {
            VADLog.e(TAG, StringDecryptor.decrypt(new byte[]{}, 79) + e.getMessage());
        }
        return "";
    }

    /**
     * 7.0以上使用的获取MAC地址的手段
     *
     * @return mac地址
     */
    private static String getNewMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface whose name matches the decrypted constant, ignoring case, is
                // examined.
                if (!nif.getName().equalsIgnoreCase(StringDecryptor.decrypt(new byte[]{}, 223)))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // An interface with no hardware address ends the search at once with null,
                    // even if later interfaces remain.
                    return null;
                }
                StringBuilder res = new StringBuilder();
                for (byte b : macBytes) {
                    // Every byte is formatted with the same decrypted pattern, and afterwards the
                    // final character of the joined text is deleted.
                    res.append(String.format(StringDecryptor.decrypt(new byte[]{}, 5), b));
                }

                if (res.length() > 0) {
                    res.deleteCharAt(res.length() - 1);
                }
                return res.toString();
            }
        } catch (Exception e) {
            VADLog.e(TAG, StringDecryptor.decrypt(new byte[]{}, 45) + e);
        }
        // Null results when no interface matches or when enumeration throws.
        return null;
    }

    /**
     * 通过执行指令或读取文件获取MAC地址
     *
     * @param context 上下文
     * @return mac地址
     */
    private static String getMacAddress(Context context) {
        // getMac only calls this on API 23 and above, so from there this WifiManager step is
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String macStr = getMacAddress0(context);
            if (!TextUtils.isEmpty(macStr)) {
                return macStr;
            }
        }

        String macSerial = "";
        // The decrypted text is the command to run. str is then reused to hold each output line.
        String str = StringDecryptor.decrypt(new byte[]{}, 198);
        Process pp = null;
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec(str);
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // The loop keeps only the first line, trimmed. If the output ends before any line,
            // macSerial stays empty.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();
                    break;
                }
            }
        } catch (Exception ex) {
            VADLog.e(TAG, StringDecryptor.decrypt(new byte[]{}, 12) + ex.toString());
        } finally {
            StreamUtility.closeQuietly(ir);
            StreamUtility.closeQuietly(input);
        }
        if (TextUtils.isEmpty(macSerial)) {
            try {
                // This fallback upper-cases the file's content and keeps its first 17 characters.
                // Shorter content, including the empty string from a failed read, throws and is
                // caught, so the empty macSerial is returned.
                return loadFileAsString(StringDecoder.decode(new byte[]{}, 240))
                        .toUpperCase().substring(0, 17);
            } catch (Exception e) {
                VADLog.e(TAG, StringDecryptor.decrypt(new byte[]{}, 19) + e.toString());
            }
        }
        return macSerial;
    }

    /**
     * 判断是否有权限去获取MAC地址
     *
     * @param context 上下文
     * @return 是否有授权
     */
    private static boolean isAccessWifiStateAuthorized(Context context) {
        String sWifiMac = StringDecoder.decode(new byte[]{}, 172);
        // A grant is logged and returns true. Any other result returns false.
        if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(sWifiMac)) {
            VADLog.e(TAG + StringDecoder.decode(new byte[]{}, 115), StringDecoder.decode(new byte[]{}, 172));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 读取文件的内容
     *
     * @param filePath 文件路径
     * @return 文件的内容
     */
    private static String loadFileAsString(final String filePath) throws Exception {
        FileReader reader = null;
        try {
            // The reader is closed on every path: after a normal read, after an Exception, and
            // before an Error is rethrown.
            reader = new FileReader(filePath);
            String result = loadReaderAsString(reader);
            try {
                reader.close();
            } catch (Exception e2) {
                VADLog.e(TAG, StringDecoder.decode(new byte[]{}, 6) + e2.getMessage());
            }
            return result;
        } catch (Exception e) {
            VADLog.e(TAG, StringDecryptor.decrypt(new byte[]{}, 248) + e.getMessage());
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e2) {
                    VADLog.e(TAG, StringDecoder.decode(new byte[]{}, 100) + e2.getMessage());
                }
            }
            // Exceptions such as a missing file become an empty string, so only Errors leave this
            // method.
            return "";
        } catch (Error e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e2) {
                    VADLog.e(TAG, StringDecryptor.decrypt(new byte[]{}, 3) + e2.getMessage());
                }
            }
            throw e;
        }
    }

    /**
     * 读取Reader的全部内容
     *
     * @param reader Reader对象
     * @return 读取到的内容
     */
    private static String loadReaderAsString(final Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        // Reads chunks of up to 4096 characters until read returns -1. For example, 5000
        // characters read in full chunks are appended as 4096 and then 904.
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }
}
