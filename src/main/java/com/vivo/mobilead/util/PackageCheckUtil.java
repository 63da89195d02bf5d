/*
 * Decides at run time whether each of three third-party ad SDKs (Gdt, Ks, TT) and one further SDK
 * can be used, by checking that their classes can be loaded and that the app's configuration
 * enables them. Every public check follows the same three steps. First, the private version gate
 * for that SDK must pass. Next, one or two classes, whose names come from StringDecryptor or
 * StringDecoder, must load through Class.forName. Last, the ThirdSdk object from VivoAdHelper must
 * report both that SDK's own flag and isThird. No state is kept between calls, so every call
 * repeats the class lookups and the configuration reads.
 */
package com.vivo.mobilead.util;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.third.GdtSdkVersion;
import com.vivo.mobilead.util.third.KsSdkVersion;
import com.vivo.mobilead.util.third.TTSdkVersion;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Has only static methods and no fields, so its callers can invoke it from any point without
 * setup, apart from the VivoAdHelper state that the checks read.
 */
public class PackageCheckUtil {

    /**
     * Runs the Gdt gate, loads one class and then checks the configuration. For example, if the
     * gate passes and the class loads but isGdt is true while isThird is false, the result is
     * false.
     */
    public static boolean gdtInitCheck() {
        if (!isGdtVersion()) {
            return false;
        }
        boolean result;
        try {
            // Class.forName also runs the class's static initializer the first time it loads. Only
            // a ClassNotFoundException is turned into false here; any other error thrown while
            // loading leaves this method.
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 202));
            // Because && short-circuits, isThird is read only when isGdt is true.
            // VivoAdHelper.from() is called once for each flag.
            result = VivoAdHelper.from().getThirdSdk().isGdt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Needs two classes to load. If the first lookup fails, the second is never tried, and the
     * catch returns false.
     */
    public static boolean gdtNativeCheck() {
        if (!isGdtVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 238));
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 220));
            result = VivoAdHelper.from().getThirdSdk().isGdt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Follows the same path as gdtInitCheck, but uses the Ks gate and the isKs flag, and requires
     * two classes to load.
     */
    public static boolean ksInitCheck() {
        if (!isKsVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecoder.decrypt(new byte[]{}, 163));
            Class.forName(StringDecoder.decrypt(new byte[]{}, 63));
            result = VivoAdHelper.from().getThirdSdk().isKs() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the TT gate and the isTt flag. Both class lookups must succeed before the configuration
     * is read.
     */
    public static boolean ttInitCheck() {
        if (!isTTVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecoder.decrypt(new byte[]{}, 91));
            Class.forName(StringDecoder.decrypt(new byte[]{}, 193));
            result = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Has the same shape as gdtInitCheck, with a different class lookup that goes through
     * StringDecoder.
     */
    public static boolean gdtSplashCheck() {
        if (!isGdtVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecoder.decrypt(new byte[]{}, 165));
            result = VivoAdHelper.from().getThirdSdk().isGdt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the Ks gate and one class lookup, then needs both isKs and isThird.
     */
    public static boolean ksSplashCheck() {
        if (!isKsVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 39));
            result = VivoAdHelper.from().getThirdSdk().isKs() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the TT gate and one class lookup, then needs both isTt and isThird.
     */
    public static boolean ttSplashCheck() {
        if (!isTTVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 24));
            result = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the Gdt gate with a single lookup through StringDecoder.
     */
    public static boolean gdtInterstitialCheck() {
        if (!isGdtVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecoder.decrypt(new byte[]{}, 206));
            result = VivoAdHelper.from().getThirdSdk().isGdt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the Ks gate with a single lookup through StringDecryptor.
     */
    public static boolean ksNativeCheck() {
        if (!isKsVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 210));
            result = VivoAdHelper.from().getThirdSdk().isKs() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the TT gate with a single lookup through StringDecryptor.
     */
    public static boolean ttNativeCheck() {
        if (!isTTVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 182));
            result = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the Ks gate and one lookup. The result is false if the class is absent or either
     * configuration flag is false.
     */
    public static boolean ksInterstitialCheck() {
        if (!isKsVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 105));
            result = VivoAdHelper.from().getThirdSdk().isKs() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Needs two classes, one named through StringDecoder and one through StringDecryptor. Both
     * must load before the isTt and isThird flags are read.
     */
    public static boolean ttInterstitialCheck() {
        if (!isTTVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecoder.decrypt(new byte[]{}, 13));
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 183));
            result = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the TT gate with one lookup, separate from the two that ttInterstitialCheck needs, so
     * the two methods can return different results.
     */
    public static boolean ttOldInterstitialCheck() {
        if (!isTTVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 199));
            result = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the Gdt gate, loads one class named through StringDecoder, then needs isGdt and
     * isThird.
     */
    public static boolean gdtRewardCheck() {
        if (!isGdtVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecoder.decrypt(new byte[]{}, 200));
            result = VivoAdHelper.from().getThirdSdk().isGdt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the Ks gate, loads one class named through StringDecoder, then needs isKs and isThird.
     */
    public static boolean ksRewardCheck() {
        if (!isKsVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecoder.decrypt(new byte[]{}, 240));
            result = VivoAdHelper.from().getThirdSdk().isKs() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the TT gate, loads one class named through StringDecoder, then needs isTt and isThird.
     */
    public static boolean ttRewardCheck() {
        if (!isTTVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecoder.decrypt(new byte[]{}, 253));
            result = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the Gdt gate with one lookup. The arguments passed to StringDecoder match those in
     * ksInitCheck's first lookup.
     */
    public static boolean gdtBannerCheck() {
        if (!isGdtVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecoder.decrypt(new byte[]{}, 163));
            result = VivoAdHelper.from().getThirdSdk().isGdt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the Ks gate with one lookup. The arguments passed to StringDecryptor match those in the
     * Gdt gate's lookup.
     */
    public static boolean ksInterstitialVideoCheck() {
        if (!isKsVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 32));
            result = VivoAdHelper.from().getThirdSdk().isKs() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the TT gate with one lookup through StringDecryptor, then needs isTt and isThird.
     */
    public static boolean ttBannerCheck() {
        if (!isTTVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 238));
            result = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the TT gate with one lookup. The arguments match those used in ksNativeCheck.
     */
    public static boolean ttNativeExpressCheck() {
        if (!isTTVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 210));
            result = VivoAdHelper.from().getThirdSdk().isTt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the Gdt gate and needs two classes to load through StringDecryptor before the
     * configuration is read.
     */
    public static boolean gdtNativeExpressCheck() {
        if (!isGdtVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 71));
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 21));
            result = VivoAdHelper.from().getThirdSdk().isGdt() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the Ks gate with one lookup through StringDecoder, then needs isKs and isThird.
     */
    public static boolean ksNativeExpressCheck() {
        if (!isKsVersion()) {
            return false;
        }
        boolean result;
        try {
            Class.forName(StringDecoder.decrypt(new byte[]{}, 90));
            result = VivoAdHelper.from().getThirdSdk().isKs() && VivoAdHelper.from().getThirdSdk().isThird();
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Every Gdt check calls this gate first. It passes only if a class loads and
     * GdtSdkVersion.isGdtVersion() returns true.
     */
    private static boolean isGdtVersion() {
        boolean result;
        try {
            // The class lookup comes before the version call, so the version call is never reached
            // when the lookup fails.
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 32));
            result = GdtSdkVersion.isGdtVersion();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Every TT check calls this gate first. It loads one class, then returns
     * TTSdkVersion.isTTVersion(), and any Exception becomes false.
     */
    private static boolean isTTVersion() {
        boolean result;
        try {
            Class.forName(StringDecryptor.decrypt(new byte[]{}, 201));
            result = TTSdkVersion.isTTVersion();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Every Ks check calls this gate first. It loads one class named through StringDecoder, then
     * returns KsSdkVersion.isKsVersion(), and any Exception becomes false.
     */
    private static boolean isKsVersion() {
        boolean result;
        try {
            Class.forName(StringDecoder.decrypt(new byte[]{}, 1));
            result = KsSdkVersion.isKsVersion();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Public, and unlike the other checks it has no version gate and reads no VivoAdHelper
     * configuration. It returns true exactly when the one class lookup succeeds.
     */
    public static boolean isWxSdkVersion() {
        boolean result;
        try {
            Class.forName(StringDecoder.decrypt(new byte[]{}, 235));
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
