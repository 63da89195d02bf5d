/*
 * Keeps app-wide settings and event bookkeeping on top of KvStore. Typed getters read single keys
 * with fixed defaults, and three in-memory maps (params, config, records) are filled from, merged
 * into and written back to KvStore as JSON strings. The load methods merge stored JSON into a map
 * without clearing it, and the save paths write the whole map back, so a save that runs before the
 * matching load replaces stored keys the map does not hold. flushPendingEvents moves stored events
 * into EventCache, and reportEvent renames incoming events before forwarding them to
 * StatsReporter. Most failures are caught and printed, leaving defaults or empty results.
 */
package app.config.store;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.device.DeviceInfoHelper;
import com.umeng.commonsdk.UMConfigure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.scheduling.StatsReporter;
import app.state.SessionState;
import sdk.events.cache.EventCache;
import app.text.strings.StringTable;
import app.config.loader.Logger;
import app.config.loader.AssetUtils;
import app.config.loader.KvStore;
import app.config.loader.TimeSyncManager;
import app.config.loader.HashUtil;
import app.config.loader.CryptoUtils;
import analytics.report.StatReporter;
import analytics.report.SdkCore;
import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

/**
 * 根配置门面（app-wide 服务单例）。
 * 语义：
 *  - 统一提供配置/会话/参数读取与持久化；
 *  - 使用 KvStore 作为本地持久化，失败则尽量容错不抛异常到外层。
 */
public class ConfigStore {

    /**
     * Created on the first getInstance call and reused by later calls; being public, it can also
     * be assigned directly.
     */
    public static ConfigStore instance;
    /**
     * Extension parameters: filled by loadParams and mergeParams and persisted whole by
     * saveParams. Values keep their org.json types (for example JSONObject, JSONArray or
     * JSONObject.NULL) and are not converted to maps or lists.
     */
    public HashMap<String, Object> params = new HashMap<>();
    public HashMap<String, Object> config = new HashMap<>();
    /**
     * Event parameter snapshots keyed by event name plus the save time in milliseconds. The whole
     * map is rewritten to KvStore on each saveRecord.
     */
    public HashMap<String, Map<String, Object>> records = new HashMap<>();


    /**
     * Returns the inflated bytes, or null if anything fails before toByteArray. For example, null
     * input or data without a valid gzip header throws inside the try and returns null.
     */
    public static byte[] gunzip(byte[] data) {
        byte[] b = null;
        ByteArrayInputStream bis = null;
        GZIPInputStream gzip = null;
        ByteArrayOutputStream bos = null;
        try {
            bis = new ByteArrayInputStream(data);
            gzip = new GZIPInputStream(bis);
            byte[] buf = new byte[1024];
            int num = -1;
            bos = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read reports end of stream (-1), so output of any
            // length is gathered in bos.
            while ((num = gzip.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, num);
            }
            b = bos.toByteArray();
            bos.flush();
        } catch (Throwable t) {
            try {
                t.printStackTrace();
                // If this logging call itself throws, the streams are closed and that logging
                // error is rethrown. In that case, nothing is returned.
                Logger.error(StringDecoder.decode(new byte[]{}, 159), StringDecoder.decode(new byte[]{}, 25) + t);
            } catch (Throwable t1) {
                // 记录日志失败时仍先关闭流再抛出
                try {
                    if (bos != null) {
                        bos.close();
                    }
                    if (gzip != null) {
                        gzip.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                } catch (Throwable t2) {
                    t2.printStackTrace();
                    Logger.error(StringDecoder.decode(new byte[]{}, 225), StringDecryptor.decrypt2(new byte[]{}, 171) + t2);
                }
                // Only Throwables raised by printStackTrace or Logger.error reach here. Failures
                // in the decompression itself end at the return below.
                throw t1;
            }
            try {
                if (bos != null) {
                    bos.close();
                }
                if (gzip != null) {
                    gzip.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Throwable t1) {
                t1.printStackTrace();
                Logger.error(StringDecoder.decode(new byte[]{}, 62), StringDecryptor.decrypt2(new byte[]{}, 157) + t1);
            }
            return b;
        }
        // On the success path, all three streams were created, so they are closed without null
        // checks. A failure while closing is only logged, and b is still returned.
        try {
            bos.close();
            gzip.close();
            bis.close();
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 235), StringDecryptor.decrypt2(new byte[]{}, 162) + t);
        }
        return b;
    }

    /**
     * Builds the single instance lazily. Every caller after the first gets the same object and so
     * shares its three maps.
     */
    public static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /**
     * 以原子方式原地累加并返回
     */
    public synchronized int incrementInt(String key, int fallbackForInit) {
        int cur = KvStore.getInt(key, 0);
        cur += fallbackForInit;
        KvStore.putInt(key, cur);
        return cur;
    }

    /**
     * ===== 基础配置读写 =====
     */
    public boolean isEnabled() {
        return KvStore.getBoolean(StringDecoder.decode(new byte[]{}, 10), false);
    }


    /**
     * An empty or missing stored channel falls back to StringTable.appTag. That fallback is not
     * written back.
     */
    public String getChannel() {
        String channel = KvStore.getString(StringDecoder.decode(new byte[]{}, 47), "");
        if (TextUtils.isEmpty(channel)) {
            channel = StringTable.appTag;
        }
        return channel;
    }

    /**
     * When nothing is stored, this asks the Umeng SDK once and writes its answer to KvStore, so
     * later calls can read it locally. An empty SDK answer returns "" and is not stored. If an
     * exception is thrown, the method returns whatever zid held at that point.
     */
    public String getUmengZid(Context context) {
        String zid = KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 205), "");
        try {
            //读取一次umeng id
            if (TextUtils.isEmpty(zid)) {
                zid = UMConfigure.getUmengZID(context);
                if (TextUtils.isEmpty(zid)) {
                    return "";
                }
                KvStore.putString(StringDecoder.decode(new byte[]{}, 104), zid);
                return zid;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return zid;
    }

    /**
     * 读取设备ID；为空时返回生成的默认值
     */
    public String getDeviceId() {
        // The fallback from DeviceInfoHelper is computed but not stored here. It is recomputed on
        // every call while the stored value stays empty.
        String string = KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 196), "");
        if (TextUtils.isEmpty(string)) {
            string = DeviceInfoHelper.transformWithKey(StringDecoder.decode(new byte[]{}, 5), StringDecoder.decode(new byte[]{}, 219));
        }
        return string;
    }

    /**
     * 整数写入
     */
    public void setInt(String key, int value) {
        KvStore.putInt(key, value);
    }

    /**
     * 字符串读取（若为空返回原样空）
     */
    public String getToken() {
        return KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 80), "");
    }

    /**
     * Defaults to 30 when the key has never been written.
     */
    public int getMaxRetries() {
        return KvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 244), 30);
    }

    /**
     * Defaults to 60 when the key has never been written.
     */
    public int getTimeoutSeconds() {
        return KvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 174), 60);
    }

    /**
     * 上报模式
     */
    public int getReportMode() {
        // Defaults to 1 when the key has never been written.
        return KvStore.getInt(StringDecoder.decode(new byte[]{}, 173), 1);
    }

    /**
     * 会话耗时打点（记录当前系统时间）
     */
    public void markTimestamp() {
        // Overwrites the shared session value with the current wall-clock time. It is a start
        // mark, not an elapsed duration.
        SessionState.getInstance().durationMillis = System.currentTimeMillis();
    }

    /**
     * 构建时长参数；秒数超过 40 时按 40 截断
     */
    public HashMap<String, Object> buildTimingParams(String str, int i) {
        // The first entry is the gap between the synced clock and StatsReporter.startTime, clamped
        // at 0. For example, a clock reading of 10500 and a start of 10000 give 500.
        HashMap<String, Object> hashMap = new HashMap<>();
        int time = (int) (TimeSyncManager.getInstance().getNow().getTime() - StatsReporter.getInstance().startTime);
        if (time < 0) {
            time = 0;
        }
        hashMap.put(StringDecoder.decode(new byte[]{}, 25), Integer.valueOf(time));
        // An i of 0 means the caller passed no value. It is replaced by the whole seconds since
        // StatReporter's start time, using integer division by 1000.
        if (i == 0) {
            i = (int) (TimeSyncManager.getInstance().getNow().getTime() - StatReporter.getStartTime()) / 1000;
        }
        // Values above 40 are capped. For example, i = 55 stores 40 under two keys and adds a
        // fixed marker entry, while i = 12 stores 12 under two different keys. A negative i is
        // stored as it is.
        if (i > 40) {
            hashMap.put(StringDecoder.decode(new byte[]{}, 254), 40);
            hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 218), 40);
            hashMap.put(StringDecoder.decode(new byte[]{}, 131), StringDecryptor.decrypt2(new byte[]{}, 177));
        } else {
            hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 113), Integer.valueOf(i));
            hashMap.put(StringDecoder.decode(new byte[]{}, 18), Integer.valueOf(i));
        }
        return hashMap;
    }

    /**
     * 以 JSON 形式记录事件参数，并持久化
     */
    public void saveRecord(String str, Map<String, Object> map) {
        try {
            // A null or empty map stores nothing, but the debug log below still runs.
            if (map != null && map.size() > 0 && records != null) {
                long currentTimeMillis = System.currentTimeMillis();
                // The key is the name with the millisecond time appended, so "open" at time 1234
                // becomes "open1234". Two saves with the same name in the same millisecond
                // overwrite each other.
                records.put(str + currentTimeMillis, map);
                KvStore.putString(StringDecoder.decode(new byte[]{}, 180), new JSONObject(records).toString());
            }
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 88), StringDecoder.decode(new byte[]{}, 131) + str);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * 将合并后的参数转为 JSON HashMap 写入 SP
     */
    public void saveParams() {
        // An empty or null map is never written, so clearing params does not clear the stored
        // copy.
        if (params != null && params.size() > 0) {
            JSONObject jsonObject = new JSONObject(params);
            KvStore.putString(StringDecryptor.decrypt2(new byte[]{}, 74), jsonObject.toString());
        }
    }

    /**
     * 从 assets 读取压缩并加密的数据，解压后用给定的 key 解密返回；失败时返回空串
     */
    public String loadDefaultRecord(String key) {
        // The asset file name is the hex digest of the device resource key.
        String string = HashUtil.digestHex(DeviceInfoHelper.getResourceKey());
        String result = "";
        try {
            Context context = SdkCore.getSdk().getContext();
            byte[] raw = readAsset(string, context);
            if (raw != null) {
                // If gunzip returns null, new String(null) throws, the catch below logs it, and ""
                // is returned. A missing asset also yields "".
                byte[] gunzip = gunzip(raw);
                // Decodes the bytes with the platform default charset before Base64 decryption
                // with the caller's key.
                String str = new String(gunzip);
                result = CryptoUtils.decryptBase64(str, key);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 56), StringDecryptor.decrypt2(new byte[]{}, 153) + th);
        }
        return result;
    }

    /**
     * 从 SP 读取参数 JSON HashMap 到本地 params
     */
    public void loadParams() {
        try {
            String string = KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 32), "");
            // Stored keys are added to or overwrite existing params entries. Entries that exist
            // only in memory are kept.
            if (!TextUtils.isEmpty(string)) {
                Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 196), StringDecryptor.decrypt2(new byte[]{}, 117) + string);
                JSONObject jsonObject = new JSONObject(string);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    Object obj = jsonObject.get(next);
                    params.put(next, obj);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            Logger.debug(StringDecoder.decode(new byte[]{}, 239), StringDecoder.decode(new byte[]{}, 217) + th);
        }
    }

    /**
     * 从 SP 读取历史记录 JSON HashMap 到本地 records
     */
    public void loadRecords() {
        try {
            String string = KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 54), "");
            if (!TextUtils.isEmpty(string)) {
                Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 35), StringDecoder.decode(new byte[]{}, 67) + string);
                JSONObject jsonObject = new JSONObject(string);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    // Each value is turned back into a string and reparsed, so each record becomes
                    // a one-level HashMap. A value that is not a JSON object becomes an empty map.
                    HashMap<String, Object> parseToMap = parseToMap(jsonObject.get(next).toString());
                    HashMap<String, Map<String, Object>> hashMap = records;
                    if (hashMap != null) {
                        hashMap.put(next, parseToMap);
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 102), StringDecryptor.decrypt2(new byte[]{}, 35) + th);
        }
    }

    /**
     * 将待补发事件写入事件缓存，然后清空
     */
    public void flushPendingEvents() {
        try {
            // Stored events are a JSON object whose values are JSON objects, one per pending
            // event.
            String string = KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 201), "");
            if (!TextUtils.isEmpty(string)) {
                JSONObject jsonObject = new JSONObject(string);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    HashMap<String, Object> map = parseToMap(jsonObject.get(keys.next()).toString());
                    // The first insertRecord argument comes from one field of the event. If that
                    // field is absent, String.valueOf gives the text "null".
                    EventCache.getInstance().insertRecord(String.valueOf(map.get(StringDecoder.decode(new byte[]{}, 215))), new JSONObject(map).toString());
                }
                // The stored string is blanked only after every entry has been inserted. An
                // exception part way through skips this write and leaves the stored string as it
                // was.
                KvStore.putString(StringDecryptor.decrypt2(new byte[]{}, 100), "");
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * ===== 内部工具 =====
     */

    /**
     * JSON 字符串 → HashMap（浅拷贝，键顺序无关）
     */
    public final HashMap<String, Object> parseToMap(String params) {
        // Malformed input returns the entries collected before the failure, normally none, instead
        // of throwing. Nested values stay as org.json objects.
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        try {
            JSONObject jSONObject = new JSONObject(params);
            Iterator<String> keys = jSONObject.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                stringObjectHashMap.put(next, jSONObject.get(next));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return stringObjectHashMap;
    }

    /**
     * 网络可用性快速探测（异常时默认可用）
     */
    public boolean isNetworkAvailable(Context context) {
        boolean z = true;
        try {
            // The service name comes from the decoded string. The cast assumes that name resolves
            // to the connectivity service.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, 149));
            if (connectivityManager == null) {
                // No connectivity service, no active network, or an unavailable active network all
                // count as offline.
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            Logger.error(StringDecoder.decode(new byte[]{}, 71), StringDecoder.decode(new byte[]{}, 239) + th);
            // Any exception, including one from a null context, reports the network as available
            // (z is true).
            return z;
        }
    }

    /**
     * 读取 assets 中的文件；不存在或读取失败时返回 null
     */
    public byte[] readAsset(String string, Context context) {
        byte[] bArr = null;
        // A missing asset skips the read and returns null.
        if (AssetUtils.assetExists(string, context)) {
            try {
                InputStream open = context.getAssets().open(string);
                // The buffer is sized from available(), and a single read call fills it.
                bArr = new byte[open.available()];
                open.read(bArr);
                open.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bArr;
    }

    /**
     * 配置：替换并持久化
     */
    public void setConfig(Map<String, Object> map) {
        try {
            // A null or empty map leaves config and its stored copy untouched. A non-empty map
            // replaces every entry rather than merging.
            if (map != null && map.size() > 0) {
                Logger.debug(StringDecoder.decode(new byte[]{}, 39), StringDecoder.decode(new byte[]{}, 220) + map);
                HashMap<String, Object> hashMap = this.config;
                if (hashMap != null) {
                    hashMap.clear();
                    this.config.putAll(map);
                    saveConfig();
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            Logger.debug(StringDecoder.decode(new byte[]{}, 21), StringDecoder.decode(new byte[]{}, 45) + th);
        }
    }

    /**
     * 将合并后的配置转为 JSON HashMap 写入 SP
     */
    public void saveConfig() {
        HashMap<String, Object> hashMap = this.config;
        // As with saveParams, an empty config is never written.
        if (hashMap != null && hashMap.size() > 0) {
            JSONObject jsonObject = new JSONObject(this.config);
            KvStore.putString(StringDecoder.decode(new byte[]{}, 134), jsonObject.toString());
        }
    }

    /**
     * 从 SP 读取 JSON HashMap 到本地 config
     */
    public void loadConfig() {
        try {
            String string = KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 73), "");
            if (!TextUtils.isEmpty(string)) {
                Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 14), StringDecoder.decode(new byte[]{}, 231) + string);
                JSONObject jsonObject = new JSONObject(string);
                Iterator<String> keys = jsonObject.keys();
                // Stored keys overwrite matching config entries. Other in-memory entries are kept.
                while (keys.hasNext()) {
                    String next = keys.next();
                    Object obj = jsonObject.get(next);
                    config.put(next, obj);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 188), StringDecryptor.decrypt2(new byte[]{}, 93) + th);
        }
    }

    /**
     * Gzip 压缩
     *
     * @param bytes 待压缩字节
     * @return 压缩后的字节数组
     */
    public byte[] gzip(String bytes) {
        // Encodes with the platform default charset. A null string throws NullPointerException out
        // of this method, because only IOException is caught.
        byte[] b = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(
                bytes.getBytes().length);
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(bytes.getBytes());
            // The gzip stream must be closed before toByteArray so its remaining deflate data and
            // trailer are written. Otherwise, the result would be truncated.
            gzip.close();
            b = bos.toByteArray();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 合并扩展参数并持久化
     *
     * @param var JSON 字符串
     */
    public void mergeParams(String var) {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 221), StringDecoder.decode(new byte[]{}, 144) + var);
        try {
            // Keys from the JSON overwrite matching params entries. Malformed JSON throws before
            // any entry is added, and then saveParams is skipped.
            if (!TextUtils.isEmpty(var)) {
                JSONObject jsonObject = new JSONObject(var);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    Object obj = jsonObject.get(next);
                    params.put(next, obj);
                    Logger.debug(StringDecoder.decode(new byte[]{}, 82), StringDecryptor.decrypt2(new byte[]{}, 181) + next + StringDecoder.decode(new byte[]{}, 164) + obj);
                }
            }
            // This also runs when var is empty, so the current params are rewritten as long as
            // they are not empty.
            saveParams();
        } catch (Throwable th) {
            th.printStackTrace();
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 242), StringDecryptor.decrypt2(new byte[]{}, 252) + th);
        }
    }

    /**
     * 统一事件分发：按事件名映射后上报
     */
    public void reportEvent(String str, HashMap<String, String> hashMap) {
        StringBuilder sb;
        HashMap hashMap2 = new HashMap();
        int c;
        // Matches by hashCode and then by equals to turn the incoming name into an index from 0 to
        // 5. Any other name, or a hash match whose equals fails, gives -1.
        switch (str.hashCode()) {
            case -1434360120:
                c = str.equals(StringDecoder.decode(new byte[]{}, 209)) ? 4 : -1;
                break;
            case -1274241265:
                c = str.equals(StringDecoder.decode(new byte[]{}, 237)) ? 2 : -1;
                break;
            case 207125154:
                c = str.equals(StringDecryptor.decrypt2(new byte[]{}, 196)) ? 1 : -1;
                break;
            case 264576131:
                c = str.equals(StringDecryptor.decrypt2(new byte[]{}, 15)) ? 5 : -1;
                break;
            case 270055497:
                c = str.equals(StringDecoder.decode(new byte[]{}, 76)) ? 3 : -1;
                break;
            case 1818829815:
                c = str.equals(StringDecryptor.decrypt2(new byte[]{}, 7)) ? 0 : -1;
                break;
            default:
                c = -1;
                break;
        }

        String mapped;
        // Each index selects one report name. An index of -1 leaves mapped empty, and the event is
        // then forwarded under its original name.
        switch (c) {
            case 0:
                mapped = StringDecryptor.decrypt2(new byte[]{}, 42);
                break;
            case 1:
                mapped = StringDecryptor.decrypt2(new byte[]{}, 150);
                break;
            case 2:
                mapped = StringDecryptor.decrypt2(new byte[]{}, 91);
                break;
            case 3:
                mapped = StringDecoder.decode(new byte[]{}, 8);
                break;
            case 4:
                mapped = StringDecoder.decode(new byte[]{}, 110);
                break;
            case 5:
                mapped = StringDecoder.decode(new byte[]{}, 187);
                break;
            default:
                mapped = "";
                break;
        }

        // Copies every entry except one skipped key. Throws NullPointerException if the map is
        // null.
        for (String str3 : hashMap.keySet()) {
            if (StringDecryptor.decrypt2(new byte[]{}, 46).equals(str3))
                continue;
            String str4 = hashMap.get(str3);
            // For keys containing the decoded substring, a non-empty value that parses as an int
            // is stored as an Integer. For example, "12" becomes 12, while "abc" or "1.5" stays a
            // string.
            if (str3.contains(StringDecoder.decode(new byte[]{}, 130)) && !TextUtils.isEmpty(str4)) {
                // 填充Map
                try {
                    hashMap2.put(str3, Integer.valueOf(str4));
                } catch (Exception e) {
                    hashMap2.put(str3, str4);
                }
            } else {
                hashMap2.put(str3, str4);
            }
        }

        if (mapped.length() > 0) {
            // Only three event names send this extra event. Its name is a prefix, a value from the
            // input map, a separator and the mapped name. A missing value is appended as the text
            // "null".
            if (str.equals(StringDecoder.decode(new byte[]{}, 216))
                    || str.equals(StringDecryptor.decrypt2(new byte[]{}, 190))
                    || str.equals(StringDecryptor.decrypt2(new byte[]{}, 88))) {
                sb = new StringBuilder();
                sb.append(StringDecryptor.decrypt2(new byte[]{}, 227));
                sb.append((String) hashMap.get(StringDecoder.decode(new byte[]{}, 163)));
                sb.append(StringDecoder.decode(new byte[]{}, 163));
                sb.append(mapped);
                StatsReporter.getInstance().trackEvent(sb.toString(), hashMap2);
            }
            String channel = hashMap.get(StringDecoder.decode(new byte[]{}, 145));
            // When the mapped name contains the decoded substring, a fixed string replaces the
            // channel value in the event name.
            String str2 = mapped.contains(StringDecoder.decode(new byte[]{}, 65))
                    ? StringDecryptor.decrypt2(new byte[]{}, 202) : channel;
            StringBuilder sb2 = new StringBuilder();
            sb2.append(StringDecryptor.decrypt2(new byte[]{}, 14));
            sb2.append((String) hashMap.get(StringDecryptor.decrypt2(new byte[]{}, 105)));
            sb2.append(StringDecryptor.decrypt2(new byte[]{}, 104));
            sb2.append(str2);
            sb2.append(StringDecoder.decode(new byte[]{}, 58));
            sb2.append(mapped);
            // This event is sent for every mapped name. It uses the same hashMap2 object as the
            // extra event above.
            StatsReporter.getInstance().trackEvent(sb2.toString(), hashMap2);
        } else {
            StatsReporter.getInstance().trackEvent(str, hashMap2);
        }
    }

}
