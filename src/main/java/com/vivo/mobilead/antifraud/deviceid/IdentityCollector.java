/*
 * Collects an identifier from six stores and copies it back into two of them, so the value can be
 * recovered from whichever place still holds it. The stores form two families: PrefsStore
 * subclasses keep the value in SharedPreferences under a prefs file and key they compute, and
 * FileBackedStore subclasses keep it in files under the external storage root. LockedStore wraps
 * both families with a fair read-write lock, so reads wait at most 50 ms and empty writes are
 * dropped. init must run before the getters, and after ContextHolder.context is set, because
 * PackageHashStore computes its names once in its constructor.
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.dfp.SMSDK;
import com.vivo.mobilead.antifraud.logger.ByteEncoder;
import com.vivo.mobilead.antifraud.logger.StringUtils;
import com.vivo.mobilead.antifraud.report.ContextHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Manages reading and writing identifier storage
 * 管理读取和写入 标识符存储
 */

public class IdentityCollector {
    /**
     * Uses a fixed prefs file name and key, both decoded again on every call rather than cached.
     */
    public static final class DefaultPrefsStore extends PrefsStore {
        private DefaultPrefsStore() {
            super((byte) 0);
        }

        @Override // PrefsStore
        public final String getPrefsName() {
            return StringUtils.fromMaskedHex(StringDecoder.decode(new byte[]{}, 212));
        }

        @Override // PrefsStore
        public final String getKeyName() {
            return StringUtils.fromMaskedHex(StringDecryptor.decrypt2(new byte[]{}, 49));
        }

        /**
         * The byte argument is ignored; it gives init a public constructor while the no-argument
         * one stays private.
         */
        public DefaultPrefsStore(byte b) {
            this();
        }
    }

    /**
     * Shared fallback that the getters return when a store is missing or a read fails; LockedStore
     * reads it directly.
     */
    private static String empty = "";
    /**
     * Created lazily by getInstance; holds no stores until init runs.
     */
    private static IdentityCollector instance;
    private ValueStore dirFileStore;
    private ValueStore defaultPrefsStore;
    private ValueStore packageHashStore;
    private ValueStore keyListStore;
    private ValueStore externalPathStore;
    private ValueStore packageNameStore;

    /**
     * Creates the instance under the class lock, checking for null again inside the lock so that
     * two racing callers still create only one instance. The constructor does nothing, so init
     * must still be called.
     */
    public static IdentityCollector getInstance() {
        if (instance == null) {
            synchronized (IdentityCollector.class) {
                if (instance == null) {
                    instance = new IdentityCollector();
                }
            }
        }
        return instance;
    }

    private IdentityCollector() {

    }

    /**
     * Any exception is swallowed, so a failure keeps the stores assigned before it and leaves the
     * rest as they were (null on the first call). netWork is the hash prefix for PackageHashStore
     * and the root name for DirFileStore; appId goes into the file names of DirFileStore and
     * ExternalPathStore.
     */
    public final synchronized void init(String appId, String netWork) {
        try {
            this.packageHashStore = new PackageHashStore(netWork);
            this.dirFileStore = new DirFileStore(netWork, appId);
            this.defaultPrefsStore = new DefaultPrefsStore((byte) 0);
            this.keyListStore = new KeyListStore();
            this.packageNameStore = new PackageNameStore2((byte) 0);
            this.externalPathStore = new ExternalPathStore(appId);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the DirFileStore value, which holds a hash written by its setValue, not the raw
     * identifier.
     */
    public final synchronized String getFileValue() {
        if (this.dirFileStore == null) {
            return empty;
        }
        return this.dirFileStore.getValue();
    }

    /**
     * Checks the stores in a fixed priority: package hash, then package name, then default prefs;
     * the first non-empty value wins. For example, if the package-hash prefs are empty but
     * PackageNameStore2 holds a value, that value is returned. Stores that init did not create are
     * skipped.
     */
    public synchronized final String getFirstAvailable() {
        List<ValueStore> arrayList = new ArrayList<>();
        if (packageHashStore != null) {
            arrayList.add(packageHashStore);
        }
        if (packageNameStore != null) {
            arrayList.add(packageNameStore);
        }
        if (defaultPrefsStore != null) {
            arrayList.add(defaultPrefsStore);
        }
        for (ValueStore store : arrayList) {
            String value = store.getValue();
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return empty;
    }

    /**
     * Same null guard as getFileValue. LockedStore can still pass a null from readValue through,
     * so callers should test with TextUtils.isEmpty.
     */
    public final synchronized String getPackageValue() {
        if (this.packageHashStore == null) {
            return empty;
        }
        return this.packageHashStore.getValue();
    }

    /**
     * Not synchronized; each store's own write lock orders concurrent writes. DirFileStore hashes
     * the value before LockedStore's empty check, so even an empty input produces a non-empty
     * write there, while PackageHashStore drops it.
     */
    public final void writeAll(String value) {
        if (this.packageHashStore != null) {
            this.packageHashStore.setValue(value);
        }
        if (this.dirFileStore != null) {
            this.dirFileStore.setValue(value);
        }
    }

    /**
     * Unlike getFirstAvailable, catches any Throwable from a store and moves on to the next one
     * instead of failing.
     */
    private static String firstNonEmpty(List<ValueStore> list) {
        for (ValueStore store : list) {
            try {
                String value = store.getValue();
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            } catch (Throwable ignored) {
            }
        }
        return empty;
    }

    /**
     * Maps each store to one DeviceInfo field. The extra field goes through getFirstAvailable, so
     * three of the stores are read twice. Not synchronized, so it can see stores that a concurrent
     * init is replacing.
     */
    public final void fillInfo(DeviceInfo deviceInfo) {
        deviceInfo.setImei(packageHashStore == null ? empty : packageHashStore.getValue());
        deviceInfo.setMeid(dirFileStore == null ? empty : dirFileStore.getValue());
        deviceInfo.setOaid(defaultPrefsStore == null ? empty : defaultPrefsStore.getValue());
        deviceInfo.setVaid(keyListStore == null ? empty : keyListStore.getValue());
        deviceInfo.setAaid(packageNameStore == null ? empty : packageNameStore.getValue());
        deviceInfo.setUdid(externalPathStore == null ? empty : externalPathStore.getValue());
        deviceInfo.setExtra(getFirstAvailable());
    }

    /**
     * Common contract for every backing place; setValue may transform the value before storing it,
     * as DirFileStore does.
     */
    public interface ValueStore {
        String getValue();

        void setValue(String value);
    }

    /**
     * The fair lock hands access to threads in arrival order, so a waiting writer is not held off
     * by a steady stream of readers.
     */
    public abstract static class LockedStore implements ValueStore {
        private ReadWriteLock lock;

        public abstract String readValue();

        public abstract void writeValue(String value);

        private LockedStore() {
            lock = new ReentrantReadWriteLock(true);
        }

        @Override
        public final String getValue() {
            try {
                // Give up reading if a write holds the lock for too long
                if (lock.readLock().tryLock(50L, TimeUnit.MILLISECONDS)) {
                    try {
                        return readValue();
                    } finally {
                        lock.readLock().unlock();
                    }
                }
            } catch (Exception ignored) {
            }
            // Reached when the read lock is not acquired within 50 ms, when tryLock is
            // interrupted, or when readValue throws. A null returned by readValue itself passes
            // through unchanged above.
            return IdentityCollector.empty;
        }

        /**
         * Null or empty values are ignored, so an existing stored value is never overwritten with
         * nothing. Unlike reads, the write lock waits with no timeout, and exceptions from
         * writeValue are swallowed.
         */
        @Override
        public void setValue(String value) {
            if (TextUtils.isEmpty(value)) {
                return;
            }
            try {
                lock.writeLock().lock();
                writeValue(value);
            } catch (Exception ignored) {
            } finally {
                lock.writeLock().unlock();
            }
        }

        public LockedStore(byte b) {
            this();
        }
    }

    /**
     * Uses one hash as both the prefs file name and the key. It is built from the network prefix,
     * a decoded separator and the package name. If there is no context or hashing fails,
     * hashedValue stays null; PrefsStore then returns null on reads and skips writes.
     */
    public static final class PackageHashStore extends PrefsStore {
        private String hashedValue;

        public PackageHashStore(String netWorkPrefix) {
            super((byte) 0);
            Context context = ContextHolder.context;
            if (context == null) {
                return;
            }
            try {
                this.hashedValue = ByteEncoder.hash(netWorkPrefix + StringDecryptor.decrypt2(new byte[]{}, 164) + context.getPackageName());
            } catch (Exception ignored) {
            }
        }

        @Override // PrefsStore
        public final String getPrefsName() {
            return this.hashedValue;
        }

        @Override // PrefsStore
        public final String getKeyName() {
            return this.hashedValue;
        }
    }

    /**
     * Subclasses only supply names; this class does the SharedPreferences reads and writes. Both
     * fail quietly, because LockedStore treats any empty result as no value.
     */
    public abstract static class PrefsStore extends LockedStore {
        public abstract String getKeyName();

        public abstract String getPrefsName();

        @Override // LockedStore
        public String readValue() {
            try {
                String prefsName = getPrefsName();
                String keyName = getKeyName();
                if (!TextUtils.isEmpty(prefsName) && !TextUtils.isEmpty(keyName)) {
                    SharedPreferences s = getSharedPrefs(prefsName);
                    if (s == null) {
                        return null;
                    }
                    return s.getString(keyName, "");
                }
                return null;
            } catch (Exception ignored) {
                return "";
            }
        }

        @Override // LockedStore
        public final void writeValue(String value) {
            try {
                String prefsName = getPrefsName();
                String keyName = getKeyName();
                if (!TextUtils.isEmpty(prefsName) && !TextUtils.isEmpty(keyName)) {
                    SharedPreferences s = getSharedPrefs(prefsName);
                    if (s == null) {
                        return;
                    }
                    SharedPreferences.Editor edit = s.edit();
                    edit.putString(keyName, value);
                    // apply updates the in-memory prefs at once and writes to disk later, so a
                    // read right after this sees the new value even before it is on disk.
                    edit.apply();
                }
            } catch (Exception ignored) {
            }
        }

        private PrefsStore() {
            super((byte) 0);
        }

        public PrefsStore(byte b) {
            this();
        }

        /**
         * Mode 0 is Context.MODE_PRIVATE. The prefs are opened through the global ContextHolder
         * rather than a context passed in.
         */
        private static SharedPreferences getSharedPrefs(String name) {
            Context context = ContextHolder.context;
            if (context == null) {
                return null;
            }
            return context.getSharedPreferences(name, 0);
        }
    }

    /**
     * The prefs file name and key are fixed strings, decoded once when the class loads.
     */
    public static final class PackageNameStore extends PrefsStore {
        private static final String packageSuffix = StringUtils.fromMaskedHex(StringDecryptor.decrypt2(new byte[]{}, 221));
        private static final String keyName = StringUtils.fromMaskedHex(StringDecryptor.decrypt2(new byte[]{}, 200));

        @Override // PrefsStore
        public final String getPrefsName() {
            return packageSuffix;
        }

        @Override // PrefsStore
        public final String getKeyName() {
            return keyName;
        }

        public PackageNameStore() {
            super((byte) 0);
        }

    }

    /**
     * The prefs name and the key are the same hash of the package name plus a decoded suffix,
     * recomputed on every call.
     */
    public static final class PackageNameStore2 extends PrefsStore {
        private static final String packageSuffix = StringUtils.fromMaskedHex(StringDecryptor.decrypt2(new byte[]{}, 94));

        private PackageNameStore2() {
            super((byte) 0);
        }

        @Override // PrefsStore
        public final String getPrefsName() {
            Context context = ContextHolder.context;
            if (context == null) {
                return null;
            }
            return ByteEncoder.hash(context.getPackageName() + packageSuffix);
        }

        @Override // PrefsStore
        public final String getKeyName() {
            return getPrefsName();
        }

        @Override // IdentityCollector.PrefsStore
        public final String readValue() {
            String readValue = super.readValue();
            // Reads pass through SMSDK.xx6 with the prefs name as the second argument. Writes use
            // the inherited final writeValue and store the value as given, so only the read side
            // is transformed.
            return TextUtils.isEmpty(readValue) ? IdentityCollector.empty : SMSDK.xx6(readValue, getPrefsName());
        }

        public PackageNameStore2(byte b) {
            this();
        }
    }

    /**
     * Tries each relative path from getPaths under the external storage root. Reads stop at the
     * first file found; writes fill in every path that has no file yet.
     */
    public abstract static class FileBackedStore extends LockedStore {
        public abstract List<String> getPaths();

        @Override // LockedStore
        public String readValue() {
            String str = "";
            try {
                // The byte table is decoded by StringDecryptor.decrypt2 and checked by
                // ByteEncoder.isReady; when that check fails, the read returns null without
                // touching storage.
                byte bytes2[] = new byte[57];
                bytes2[0] = 47;
                bytes2[1] = 74;
                bytes2[2] = 76;
                bytes2[3] = 50;
                bytes2[4] = 104;
                bytes2[5] = 79;
                bytes2[6] = 117;
                bytes2[7] = 67;
                bytes2[8] = 53;
                bytes2[9] = 115;
                bytes2[10] = 105;
                bytes2[11] = 52;
                bytes2[12] = 51;
                bytes2[13] = 97;
                bytes2[14] = 47;
                bytes2[15] = 67;
                bytes2[16] = 113;
                bytes2[17] = 57;
                bytes2[18] = 105;
                bytes2[19] = 114;
                bytes2[20] = 119;
                bytes2[21] = 113;
                bytes2[22] = 51;
                bytes2[23] = 68;
                bytes2[24] = 55;
                bytes2[25] = 98;
                bytes2[26] = 47;
                bytes2[27] = 54;
                bytes2[28] = 117;
                bytes2[29] = 47;
                bytes2[30] = 43;
                bytes2[31] = 103;
                bytes2[32] = 53;
                bytes2[33] = 98;
                bytes2[34] = 51;
                bytes2[35] = 112;
                bytes2[36] = 114;
                bytes2[37] = 80;
                bytes2[38] = 54;
                bytes2[39] = 119;
                bytes2[40] = 56;
                bytes2[41] = 98;
                bytes2[42] = 51;
                bytes2[43] = 105;
                bytes2[44] = 115;
                bytes2[45] = 101;
                bytes2[46] = 87;
                bytes2[47] = 113;
                bytes2[48] = 43;
                bytes2[49] = 76;
                bytes2[50] = 110;
                bytes2[51] = 43;
                bytes2[52] = 117;
                bytes2[53] = 119;
                bytes2[54] = 61;
                bytes2[55] = 61;
                bytes2[56] = 10;
                if (!ByteEncoder.isReady(StringDecryptor.decrypt2(bytes2, 157))) {
                    return null;
                }
                // If the option's excluded set contains the decoded entry, the read returns the
                // empty string without touching files. A null set means nothing is excluded.
                Set<String> excludedSet = VivoAntiFraud.option.getExcludedSet();
                boolean excluded = excludedSet != null && excludedSet.contains(StringUtils.fromMaskedHex(StringDecoder.decode(new byte[]{}, 177)));
                if (excluded) {
                    return "";
                }
                List<String> pathList = getPaths();
                // A null or empty path list yields null, not the empty string.
                if (pathList != null && pathList.size() != 0) {
                    String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();

                    // The first existing file wins. If reading it throws, str keeps its earlier
                    // value and the loop goes on to the next path.
                    for (String name : pathList) {
                        File file = new File(externalStorageDirectory + File.separator + name);
                        try {
                            if (file.exists()) {
                                str = ByteEncoder.readFile(file);

                                break;
                            }
                        } catch (Exception e) {
                        }

                    }
                } else {
                    str = null;
                }
            } catch (Exception e) {
            }
            // The empty string when no path has a file, or whatever the first existing file held.
            return str;
        }

        /**
         * Writes only to paths whose file does not exist yet. Existing files are left unchanged,
         * so a value already on disk is never replaced, and each missing path gets its own copy.
         */
        @Override // LockedStore
        public final void writeValue(String value) {
            try {
                if (!ByteEncoder.isReady(StringDecryptor.decrypt2(new byte[]{}, 195))) {
                    return;
                }
                Set<String> excludedSet = VivoAntiFraud.option.getExcludedSet();
                boolean excluded = excludedSet != null && excludedSet.contains(StringUtils.fromMaskedHex(StringDecoder.decode(new byte[]{}, 74)));
                if (excluded) {
                    return;
                }
                List<String> pathList = getPaths();
                if (pathList == null || pathList.size() == 0) {
                    return;
                }
                String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();

                for (String name : pathList) {
                    File file = new File(externalStorageDirectory + File.separator + name);
                    try {
                        boolean isExist = file.exists();
                        if (!isExist) {
                            // The result of mkdirs is not checked; if the directories cannot be
                            // made, the FileWriter below throws and this path is skipped.
                            file.getParentFile().mkdirs();
                            // Write to a temporary file first, then rename it into place
                            File tempFile = new File(file.getPath() + StringDecryptor.decrypt2(new byte[]{}, 4));
                            if (!StringUtils.isEmpty(value)) {
                                FileWriter fileWriter = null;
                                try {
                                    fileWriter = new FileWriter(tempFile);
                                    fileWriter.write(value);
                                } catch (Throwable th) {
                                    if (fileWriter != null) {
                                        fileWriter.close();
                                    }
                                    throw th;
                                }
                                fileWriter.close();
                                // The rename result is ignored; if it fails, the temporary file
                                // stays and the target is still missing on the next write.
                                tempFile.renameTo(file);
                            } else {
                                // Only reachable when writeValue is called directly, since
                                // LockedStore.setValue already drops empty values. The thrown
                                // IOException is caught below, so the loop moves on to the next
                                // path.
                                byte bytes[] = new byte[29];

                                bytes[0] = 47;
                                bytes[1] = 53;
                                bytes[2] = 98;
                                bytes[3] = 54;
                                bytes[4] = 110;
                                bytes[5] = 55;
                                bytes[6] = 47;
                                bytes[7] = 81;
                                bytes[8] = 111;
                                bytes[9] = 111;
                                bytes[10] = 76;
                                bytes[11] = 103;
                                bytes[12] = 109;
                                bytes[13] = 101;
                                bytes[14] = 50;
                                bytes[15] = 73;
                                bytes[16] = 43;
                                bytes[17] = 57;
                                bytes[18] = 117;
                                bytes[19] = 43;
                                bytes[20] = 48;
                                bytes[21] = 54;
                                bytes[22] = 80;
                                bytes[23] = 88;
                                bytes[24] = 114;
                                bytes[25] = 103;
                                bytes[26] = 61;
                                bytes[27] = 61;
                                bytes[28] = 10;

                                throw new IOException(StringDecryptor.decrypt2(bytes, 153));
                            }
                        }
                    } catch (Exception e) {
                    }

                }

            } catch (Exception e) {
            }
        }

        private FileBackedStore() {
            super((byte) 0);
        }

        /**
         * Returns the same root that readValue and writeValue compute inline.
         */
        private static String getStorageRoot() {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        public FileBackedStore(byte b) {
            this();
        }
    }

    /**
     * Each path joins one entry of rootDirs with a file name made of the decoded fileSuffix
     * followed by appId.
     */
    public static final class DirFileStore extends FileBackedStore {
        private static final String fileSuffix;
        private static final String[] rootDirs;
        private String rootName;
        private List<String> paths;

        static {
            fileSuffix = StringUtils.fromMaskedHex(StringDecryptor.decrypt2(new byte[]{}, 5));
            rootDirs = new String[]{};
        }

        @Override // FileBackedStore
        public final List<String> getPaths() {
            return this.paths;
        }

        public DirFileStore(String netWorkPrefix, String appId) {
            super((byte) 0);
            this.rootName = netWorkPrefix;
            String fileName = fileSuffix + appId;
            this.paths = new ArrayList();
            for (int i = 0; i < 4; i++) {
                this.paths.add(rootDirs[i] + File.separator + fileName);
            }
        }

        /**
         * Stores a hash instead of the value: the bytes of rootName, a decoded separator and the
         * value are hashed. For example, rootName "n" and value "id" hash "n" + separator + "id".
         * An IOException from hashing is swallowed, and nothing is written.
         */
        @Override // LockedStore, IdentityCollector.ValueStore
        public final void setValue(String value) {
            try {
                super.setValue(ByteEncoder.hashBytes((this.rootName + StringDecoder.decode(new byte[]{}, 45) + value).getBytes()));
            } catch (IOException e) {
            }
        }
    }

    /**
     * Builds five candidate paths, one per entry of rootDirs, each ending in the decoded prefix
     * followed by the given file name.
     */
    public static final class ExternalPathStore extends FileBackedStore {
        private static final String fileNamePrefix;
        private static final String[] rootDirs;
        private String fullFileName;
        private List<String> paths;
        static {
            fileNamePrefix = StringUtils.fromMaskedHex(StringDecoder.decode(new byte[]{}, 100));
            String[] dirs = new String[5];

            // The empty first entry gives the relative path separator + name, so the full path is
            // root + "//" + name, which File normalizes to a file directly under the storage root.
            dirs[0] = "";
            dirs[1] = StringUtils.fromMaskedHex(StringDecoder.decode(new byte[]{}, 91));
            dirs[2] = StringUtils.fromMaskedHex(StringDecryptor.decrypt2(new byte[]{}, 192));
            dirs[3] = StringUtils.fromMaskedHex(StringDecoder.decode(new byte[]{}, 22));
            dirs[4] = StringUtils.fromMaskedHex(StringDecryptor.decrypt2(new byte[]{}, 59));
            rootDirs = dirs;
        }


        @Override // FileBackedStore
        public final List<String> getPaths() {
            return this.paths;
        }

        public ExternalPathStore(String fileName) {
            super((byte) 0);
            this.fullFileName = fileNamePrefix + fileName;
            this.paths = new ArrayList();
            for (String dir : rootDirs) {
                this.paths.add(dir + File.separator + this.fullFileName);
            }
        }

        /**
         * Reads pass through SMSDK.xx6 with the full file name as the second argument. Writes use
         * the final writeValue and store the raw value.
         */
        @Override // IdentityCollector.FileBackedStore
        public final String readValue() {
            String readValue = super.readValue();
            return TextUtils.isEmpty(readValue) ? IdentityCollector.empty : SMSDK.xx6(readValue, this.fullFileName);
        }
    }

    /**
     * Uses a single relative path, the decoded listKey. The list field named keys holds that path.
     */
    public static final class KeyListStore extends FileBackedStore {
        private static final String listKey = StringUtils.fromMaskedHex(StringDecryptor.decrypt2(new byte[]{}, 27));
        /**
         * Initialized before the constructor body runs, so the add below always has a list to
         * append to.
         */
        private List<String> keys = new ArrayList<>();

        @Override // FileBackedStore
        public final List<String> getPaths() {
            return this.keys;
        }

        public KeyListStore() {
            super((byte) 0);
            this.keys.add(listKey);
        }
    }
}
