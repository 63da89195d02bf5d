/*
 * Builds a string of text flags describing the device environment, each produced by boolToText
 * from one check. buildDeviceInfo runs the checks in a fixed order: root file presence, a marker
 * inside a readable file, emulator file presence, a constant false, a match of siteInfo against
 * the expected names, a comparison of Build fields against decoded values, and a lowercase
 * comparison of key. The static block fills the path and name tables that the file and name checks
 * read. Those checks catch their own exceptions and report false instead of throwing.
 */
package com.vivo.mobilead.antifraud.cellinfo;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.mobilead.antifraud.logger.ByteEncoder;

/**
 * 虚拟环境内容检测
 */
public final class EnvironmentChecker {

    private static String defaultText;

    private static final String[] placeholderPaths;
    private static final String[] fallbackPaths;

    private static final String[] rootPaths;

    private static final String[] procMarkers;

    private static final String[] emulatorPaths;

    private static final String[] expectedNames;

    static {
        defaultText = "";
        placeholderPaths = null;
        fallbackPaths = null;
        rootPaths = new String[]{};
        procMarkers = new String[]{};
        emulatorPaths = new String[]{};
        expectedNames = new String[]{};

        StringDecoder.decode(new byte[]{}, 232);
        StringDecoder.decode(new byte[]{}, 154);
        StringDecryptor.decrypt2(new byte[]{}, 64);
        StringDecryptor.decrypt2(new byte[]{}, 235);
        StringDecryptor.decrypt2(new byte[]{}, 48);
        StringDecryptor.decrypt2(new byte[]{}, 62);
        StringDecryptor.decrypt2(new byte[]{}, 207);
        StringDecoder.decode(new byte[]{}, 220);
        StringDecoder.decode(new byte[]{}, 46);
        StringDecoder.decode(new byte[]{}, 122);
        StringDecoder.decode(new byte[]{}, 77);
        StringDecoder.decode(new byte[]{}, 168);
        StringDecryptor.decrypt2(new byte[]{}, 91);
        StringDecryptor.decrypt2(new byte[]{}, 87);
        StringDecoder.decode(new byte[]{}, 11);
        StringDecryptor.decrypt2(new byte[]{}, 107);
        StringDecryptor.decrypt2(new byte[]{}, 238);
    }

    /**
     * Concatenates the text form of each environment check, in a fixed order.
     */
    public static String buildDeviceInfo(String siteInfo, String key) {
        // The append order fixes the position of each flag in the result, so reordering these
        // calls moves every later flag to a different slot. The fourth slot always holds the false
        // label.
        StringBuilder builder = new StringBuilder().append(boolToText(hasRootFiles()))
                .append(boolToText(fileContainsMarker())).append(boolToText(hasEmulatorFiles()))
                .append(boolToText(false)).append(boolToText(matchesExpectedName(siteInfo)));

        String board = Build.BOARD;

        String bootloader = Build.BOOTLOADER;

        String brand = Build.BRAND;

        String device = Build.DEVICE;

        String hardware = Build.HARDWARE;

        String model = Build.MODEL;

        String product = Build.PRODUCT;

        // This flag is true when any one of the seven Build fields equals its decoded value.
        // Because equals is called on the decoded string, a null Build field compares as false
        // rather than throwing.
        return builder.append(boolToText(StringDecryptor.decrypt2(new byte[]{}, 252).equals(board)
                || StringDecoder.decode(new byte[]{}, 173).equals(bootloader)
                || StringDecoder.decode(new byte[]{}, 12).equals(brand)
                || StringDecryptor.decrypt2(new byte[]{}, 167).equals(device)
                || StringDecoder.decode(new byte[]{}, 249).equals(model)
                || StringDecryptor.decrypt2(new byte[]{}, 52).equals(product)
                || StringDecryptor.decrypt2(new byte[]{}, 5).equals(hardware)))
                .append(boolToText(isGenericName(key))).toString();
    }


    private static String boolToText(boolean flag) {
        // Both labels come from the decode calls, so the length of the whole result depends on the
        // lengths of these two strings.
        String label = (flag) ? StringDecryptor.decrypt2(new byte[]{}, 100) : StringDecoder.decode(new byte[]{}, 48);
        return label;
    }


    private static boolean hasRootFiles() {
        try {
            // Only the first two entries of rootPaths are probed, and the first path that exists
            // ends the loop with true.
            for (int i = 0; i < 2; i++) {
                String path = rootPaths[i];
                File check = new File(path);
                if (check.exists()) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    private static boolean matchesExpectedName(String text) {
        try {
            for (int i = 0; i < 1; i++) {
                // equalsIgnoreCase returns false for a null text, so a null siteInfo gives false
                // without an exception.
                if (expectedNames[i].equalsIgnoreCase(text)) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    private static boolean hasEmulatorFiles() {
        try {
            // Uses the same probe pattern as hasRootFiles, applied to the first two entries of
            // emulatorPaths.
            for (int i = 0; i < 2; i++) {
                String path = emulatorPaths[i];
                File check = new File(path);
                if (check.exists()) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    private static boolean isEmulatorStub() {
        return false;
    }

    private static boolean fileContainsMarker() {
        File procFile = null;
        try {
            procFile = new File(StringDecoder.decode(new byte[]{}, 69));
            if (procFile.exists() && procFile.canRead()) {
                // At most 1024 bytes are examined, so a marker placed beyond the start of the file
                // is not found.
                byte[] buffer = new byte[1024];
                FileInputStream input = null;
                try {
                    input = new FileInputStream(procFile);
                    // A single read may return fewer bytes than the file holds. Bytes that are not
                    // filled stay zero and become NUL characters in the decoded string.
                    input.read(buffer);
                    // The bytes are decoded with the platform default charset.
                    String contents = new String(buffer);
                    for (int i = 0; i < 1; i++) {
                        if (contents.contains(procMarkers[i])) {
                            return true;
                        }
                    }
                    return false;
                } catch (Exception ignored) {
                } finally {
                    // The finally block runs before either return, so the stream is closed whether
                    // or not a marker is found.
                    ByteEncoder.close(input);
                }
            }
        } catch (Throwable t) {
        }
        return false;
    }

    private static boolean isGenericName(String text) {
        try {
            // A null text throws NullPointerException from toLowerCase, which is caught and turned
            // into false. toLowerCase uses the default locale.
            return text.toLowerCase().equals(StringDecryptor.decrypt2(new byte[]{}, 150));
        } catch (Exception ignored) {
            return false;
        }
    }

    private static boolean isEmulatorBuild() {

        String board = Build.BOARD;

        String bootloader = Build.BOOTLOADER;

        String brand = Build.BRAND;

        String device = Build.DEVICE;

        String hardware = Build.HARDWARE;

        String model = Build.MODEL;

        String product = Build.PRODUCT;

        // Returns true when any of the seven Build fields equals its decoded value, with decode
        // arguments that differ from those in buildDeviceInfo.
        return StringDecryptor.decrypt2(new byte[]{}, 132).equals(board) || StringDecoder.decode(new byte[]{}, 204).equals(bootloader) || StringDecoder.decode(new byte[]{}, 167).equals(brand) || StringDecoder.decode(new byte[]{}, 133).equals(device) || StringDecryptor.decrypt2(new byte[]{}, 107).equals(model) || StringDecryptor.decrypt2(new byte[]{}, 252).equals(product) || StringDecoder.decode(new byte[]{}, 2).equals(hardware);
    }
}
