/*
 * Collects facts about the running app from the Context in ContextHolder: target SDK, version
 * name, debuggable flag, certificate subject and signing data. getApkSignatureInfo is the main
 * collector. It opens the installed APK named by sourceDir, has ApkSigningVerifier locate the
 * central directory and verify the signers, and stores the hash of the first certificate. It then
 * adds PackageManager's per-signer hashes through putSignatureHashes. Results and failures share
 * one HashMap under keys held in static fields, so a later error replaces an earlier one. Methods
 * that need ContextHolder.context fall back to 0, "", null or an error entry when it is null.
 */
package com.vivo.mobilead.antifraud.cellinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.antifraud.zip.ApkSigningVerifier;
import com.vivo.mobilead.antifraud.logger.ReflectUtil;
import com.vivo.mobilead.antifraud.logger.StringUtils;
import com.vivo.mobilead.antifraud.report.ContextHolder;

import java.io.ByteArrayInputStream;
import java.io.RandomAccessFile;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class AppSignatureUtil {
    /**
     * Map keys used by getApkSignatureInfo, putApkSignature and putSignatureHashes. Each is
     * resolved once, when the class is initialised, by passing the StringDecoder or
     * StringDecryptor output through decode.
     */
    private static final String errorKey = decode(StringDecoder.decode(new byte[]{}, 94));
    private static final String signatureKey = decode(StringDecoder.decode(new byte[]{}, 154));
    private static final String pathKey = decode(StringDecoder.decode(new byte[]{}, 235));
    private static final String signaturesKey = decode(StringDecryptor.decrypt2(new byte[]{}, 90));

    /**
     * Returns 0 when no context is held, so a 0 result can mean either no context or the app's
     * real value.
     */
    public static int getTargetSdkVersion() {
        Context context = ContextHolder.context;
        if (context == null) {
            return 0;
        }
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * 从签名信息中获取证书的subject信息
     *
     * @param signThing 签名
     * @return 签名的subject信息
     */
    public static String getCertSubject(Object signThing) {
        // The cert bytes come from a reflective no-argument call on signThing. A null result makes
        // ByteArrayInputStream throw, and a wrong type makes the cast throw. Both land in the
        // catch, so callers only ever get a subject string or "".
        if (signThing == null) {
            return "";
        }

        try {
            byte[] certBytes = (byte[]) ReflectUtil.invokeMethod(signThing, decode(StringDecoder.decode(new byte[]{}, 56)));

            CertificateFactory certFactory = CertificateFactory.getInstance(StringDecryptor.decrypt2(new byte[]{}, 146));
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(certBytes));
            return cert.getSubjectDN().toString();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * 获取APK所有签名的hashcode
     * @param map
     */
    private static void putSignatureHashes(Map<String, Object> map) {
        final Context context = ContextHolder.context;

        if (context == null) {
            return;
        }

        try {
            // Below API 28 nothing is added to the map, so callers must handle a missing
            // signatures entry on older devices.
            if (Build.VERSION.SDK_INT >= 28) { // 28 API是Android 9

                final PackageInfo pi = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                final Signature[] signs = pi.signingInfo.getApkContentsSigners();
                List<Integer> hashes = new ArrayList<>();
                for (Signature signature : signs) {
                    // Signature.hashCode is computed from the signature bytes. These values are
                    // therefore the same kind that getApkSignatureInfo stores for the certificate
                    // it reads from the APK file.
                    hashes.add(signature.hashCode());
                }
                map.put(signaturesKey, hashes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取签名
     * @param map
     * @param path
     */
    private static void putApkSignature(Map<String, Object> map, String path) {
        // An empty path records only the error entry and returns without touching the file.
        if (TextUtils.isEmpty(path)) {
            map.put(errorKey, decode(StringDecryptor.decrypt2(new byte[]{}, 228)));
            return;
        }
        map.put(pathKey, path);
        // A path outside the expected prefix plus getContextValue() is recorded as an error, but
        // reading still continues. If verification later throws, this entry is overwritten with
        // the exception message.
        if (!path.startsWith(decode(StringDecoder.decode(new byte[]{}, 165)) + getContextValue())) {
            map.put(errorKey, decode(StringDecoder.decode(new byte[]{}, 57)) + getContextValue()
                    + StringDecoder.decode(new byte[]{}, 233));
        }
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(path, StringDecoder.decode(new byte[]{}, 34));
            final ApkSigningVerifier.Result result = ApkSigningVerifier.verifySigners(
                    randomAccessFile,ApkSigningVerifier.findCentralDirectory(randomAccessFile));
            // Takes the first certificate of the first signer. If either array is empty, the index
            // exception is caught below and its message becomes the error value.
            final X509Certificate signCerts = result.certs[0][0];
           final Signature signature = new Signature(signCerts.getEncoded());

            map.put(signatureKey, signature.hashCode());
        } catch (Throwable e) {
            map.put(errorKey, e.getMessage());
        } finally {
            // The file is closed on every path, and failures while closing are ignored so they
            // cannot mask the result already stored.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Callers get either a non-empty array or null. Reflection failures, a null PackageInfo and an
     * empty or missing field all collapse to null.
     */
    private static Object[] getPackageSignatures(String packageName) {
        if (ContextHolder.context == null) {
            return null;
        }
        try {
            Object packageInfo = ReflectUtil.invokeMethod(ContextHolder.context.getPackageManager(),
                    decode(StringDecryptor.decrypt2(new byte[]{}, 163)), new Class[]{String.class, int.class},
                    new Object[]{packageName, PackageManager.GET_SIGNATURES});
            if (packageInfo == null) {
                return null;
            }
            Object[] signatures =
                    (Object[]) ReflectUtil.getField(packageInfo, decode(StringDecoder.decode(new byte[]{}, 75)));
            if (signatures == null || signatures.length <= 0) {
                return null;
            }
            return signatures;
        }catch (Throwable t){
        }
        return null;
    }

    /**
     * Reflectively calls a no-argument method on the context and casts the result to String. Any
     * exception gives "", but a null return passes through unchanged. getVersionName uses this
     * value as a package name, and the path checks use it as part of the expected prefix.
     */
    public static String getContextValue() {
        if (ContextHolder.context == null) {
            return "";
        }
        String packageName = "";
        try {
            packageName = (String) ReflectUtil.invokeMethod(ContextHolder.context, decode(StringDecryptor.decrypt2(new byte[]{}, 192)));
        }catch (Exception e){
        }
        return packageName;
    }

    public static Object getFirstSignature() {
        if (ContextHolder.context == null) {
            return null;
        }

        // Uses Context.getPackageName directly rather than getContextValue, and returns the first
        // element that getPackageSignatures found.
        Object[] signatures = getPackageSignatures(ContextHolder.context.getPackageName());
        if (signatures != null && signatures.length > 0) {
            return signatures[0];
        }
        return null;
    }

    public static String getVersionName() {
        if (ContextHolder.context == null) {
            return "";
        }
        try {
            String versionName = ContextHolder.context.getPackageManager().getPackageInfo(
                    getContextValue(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch(Exception e) {
            return "";
        }
    }

    /**
     * Every step runs through ReflectUtil: it reads the signature's data, obtains a digest object
     * from a static factory call, and calls three methods on that digest, passing data to the
     * middle call. Any failure returns "".
     */
    private static String getSignatureHex(Object signature) {
        if (signature == null) {
            return "";
        }
        try {
            StringBuilder builder = new StringBuilder();

            Object data = ReflectUtil.invokeMethod(signature, decode(StringDecoder.decode(new byte[]{}, 215)));
            Object digest = ReflectUtil.invokeMethod(decode(StringDecryptor.decrypt2(new byte[]{}, 138)),
                    decode(StringDecoder.decode(new byte[]{}, 142)), new Class[]{String.class},
                    new String[]{decode(StringDecryptor.decrypt2(new byte[]{}, 12))});

            ReflectUtil.invokeMethod(digest, decode(StringDecoder.decode(new byte[]{}, 148)));
            ReflectUtil.invokeMethod(digest, decode(StringDecoder.decode(new byte[]{}, 212)),
                    new Class[]{byte[].class}, new Object[]{data});
            byte[] signatureByte = (byte[]) ReflectUtil.invokeMethod(digest, decode(StringDecryptor.decrypt2(new byte[]{}, 204)));
            for (byte b : signatureByte) {
                // Masking turns a signed byte into 0 to 255. For example, -1 becomes 255 and gives
                // "ff", while 10 gives "a". A one-character result gets the decoded padding string
                // put in front of it first.
                int val = b & 0xFF;
                if (Integer.toHexString(val).length() == 1) {
                    builder.append(StringDecoder.decode(new byte[]{}, 170));
                }
                builder.append(Integer.toHexString(val));
            }
            return builder.toString();
        } catch (Throwable throwable) {
            return "";
        }
    }

    /**
     * Every decoded key and reflective name in this class passes through StringUtils.fromMaskedHex
     * as a second step.
     */
    private static String decode(String value) {
        return StringUtils.fromMaskedHex(value);
    }

    public static Map<String, Object> getApkSignatureInfo() {
        Map<String, Object> map = new HashMap<>();
        final Context context = ContextHolder.context;

        // With no context the method returns at once, so putSignatureHashes is skipped and the map
        // holds only the error entry.
        if (context == null) {
            map.put(errorKey, decode(StringDecoder.decode(new byte[]{}, 226)));
            return map;
        }
        final String sourceDir = context.getApplicationInfo().sourceDir;
        // An empty sourceDir records an error but still falls through to putSignatureHashes at the
        // end.
        if (TextUtils.isEmpty(sourceDir)) {
            map.put(errorKey, decode(StringDecoder.decode(new byte[]{}, 124)));
        } else {
            map.put(pathKey, sourceDir);

            // The prefix check only records an error entry; the APK is still opened and verified
            // afterwards.
            if (!sourceDir.startsWith(decode(StringDecryptor.decrypt2(new byte[]{}, 118)) + getContextValue())) {
                map.put(errorKey, decode(StringDecryptor.decrypt2(new byte[]{}, 108)) + getContextValue()
                        + StringDecryptor.decrypt2(new byte[]{}, 190));
            }

            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(sourceDir, StringDecoder.decode(new byte[]{}, 195));
                final ApkSigningVerifier.Result result = ApkSigningVerifier.verifySigners(
                        randomAccessFile,ApkSigningVerifier.findCentralDirectory(randomAccessFile));
                final X509Certificate signCerts = result.certs[0][0];
                final Signature signature = new Signature(signCerts.getEncoded());

                // HashMap replaces any earlier value under the same key. If verification succeeds
                // after a failed prefix check, the map holds both the error entry and this hash.
                map.put(signatureKey, signature.hashCode());
            } catch (Throwable e) {
                map.put(errorKey, e.getMessage());
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Runs for both the empty and non-empty sourceDir branches, so the PackageManager hashes
        // sit beside whatever the file check produced.
        putSignatureHashes(map);
        return map;
    }

    /**
     * Returns 1 when FLAG_DEBUGGABLE is set in the application flags, and 0 otherwise or when no
     * context is held.
     */
    public static int isDebuggable() {
        if (ContextHolder.context == null) {
            return 0;
        }

        if((ContextHolder.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0) {
            return 1;
        }

        return 0;
    }

    public static final class SignatureInfo {

        private List<String> names;
        private Map<String, Object> values;
        private String label;
        private int index = 0;
        private int limit = 0;

    }

}
