/*
 * Derives, caches and persists a device identifier through one shared instance. fetchDeviceId
 * reads the stored id and, once the SDK is initialized and the id has stayed empty for over 1500
 * ms, passes a phone device id to updateId. updateId keeps a stored id that passes isValidId.
 * Otherwise it hashes a valid candidate into a name-based UUID, or falls back to generateDeviceId,
 * which tries a chain of hardware sources until one gives a valid id. A new id is written to the
 * key-value store along with idSource, a label for where it came from, which getEncodedSource
 * returns in Base64.
 */
package app.loader;

import android.os.Build;
import android.text.TextUtils;

import com.device.DeviceInfoHelper;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import analytics.report.SdkCore;
import app.config.loader.KvStore;
import app.config.loader.Logger;
import app.config.loader.Base64Codec;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DeviceIdentity {
    /**
     * Raised by fetchDeviceId on each delayed retry and by updateId on its first empty candidate.
     * updateId only goes on with an empty candidate once this is above zero.
     */
    public int retryCount;
    /**
     * Time in ms of the first empty read seen by fetchDeviceId, where zero means none has been
     * recorded. It is not moved forward afterwards, so every later call past the 1500 ms window
     * retries.
     */
    public long lastRequestTime;
    public String deviceId;
    /**
     * Label for the id's origin, built from the source value plus a suffix; getEncodedSource reads
     * it lazily.
     */
    public String idSource;
    public static DeviceIdentity instance;

    /**
     * Created on the first call and returned to every later caller, so all callers share the
     * counters and the cached id.
     */
    public static DeviceIdentity getInstance() {
        if (instance == null) {
            instance = new DeviceIdentity();
        }
        return instance;
    }

    /**
     * Falls back from the cached field to the store and then to a fixed default, so later calls
     * reuse the first non-empty value without reading the store.
     */
    public String getEncodedSource() {
        if (TextUtils.isEmpty(idSource)) {
            idSource = KvStore.getMMKV().getString(StringDecryptor.decrypt(new byte[]{}, 184), "");
            if (TextUtils.isEmpty(idSource)) {
                idSource = StringDecryptor.decrypt(new byte[]{}, 44);
            }
        }
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        String base64 = Base64Codec.encode(idSource.getBytes());
        String logMsg = StringDecoder.getString(new byte[]{}, 55) + base64;
        
        Logger.logInfo(StringDecryptor.decrypt(new byte[]{}, 80), logMsg);
        return base64;
    }

    public void refreshId(String deviceId_) {
        updateId(deviceId_, false);
    }

    public boolean isValidId(String deviceId_) {
        // Null and empty ids are rejected before the pattern is built, so the matcher never sees
        // null.
        if (TextUtils.isEmpty(deviceId_)) {
            return false;
        }
        // A non-empty id is valid unless it matches the rejected pattern.
        Pattern pattern = Pattern.compile(StringDecoder.getString(new byte[]{}, 226));
        Matcher matcher = pattern.matcher(deviceId_);
        if (matcher.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Reads the stored id on every call, so the cached field is overwritten even when no retry
     * happens.
     */
    public String fetchDeviceId() {
        deviceId = KvStore.getString(StringDecryptor.decrypt(new byte[]{}, 9), "");
        boolean missing = TextUtils.isEmpty(deviceId);
        boolean shouldRetry = missing && SdkCore.getSdk().isInitialized();
        if (shouldRetry) {
            long now = System.currentTimeMillis();
            long last = lastRequestTime;
            if (last == 0L) {
                // First empty read: remember when it happened.
                this.lastRequestTime = now;
            } else {
                long span = now - last;
                // Example: the first empty read at 1000 ms stores 1000. A call at 2600 gives a
                // span of 1600 and retries, while a call at 2400 gives 1400 and returns the empty
                // id.
                if (span > 1500L) {
                    retryCount = retryCount + 1;
                    // force is true, so generateDeviceId runs even without extra config when the
                    // phone id is invalid; any id that updateId sets is what this method returns.
                    updateId(DeviceInfoHelper.getPhoneDeviceId(), true);
                }
            }
        }
        return deviceId;
    }

    public void updateId(String deviceId_, boolean force) {
        deviceId = KvStore.getString(StringDecoder.getString(new byte[]{}, 165), "");
        // A valid stored id wins and the candidate is ignored, which keeps a persisted id stable
        // across calls.
        boolean storedValid = this.isValidId(deviceId);
        if (storedValid) {
            return;
        }
        // The first empty candidate is only counted, not used.
        boolean firstEmpty = this.retryCount <= 0 && TextUtils.isEmpty(deviceId_);
        if (firstEmpty) {
            this.retryCount = this.retryCount + 1;
            return;
        }
        String descMsg = StringDecryptor.decrypt(new byte[]{}, 137) + deviceId_;
        Logger.logInfo(StringDecoder.getString(new byte[]{}, 153), descMsg);
        boolean candidateValid = isValidId(deviceId_);
        if (candidateValid) {
            idSource = StringDecoder.getString(new byte[]{}, 240);
            // nameUUIDFromBytes gives a version 3, MD5-based UUID, so the same candidate maps to
            // the same id each time.
            deviceId = UUID.nameUUIDFromBytes(deviceId_.getBytes()).toString();
            KvStore.getMMKV().putString(StringDecryptor.decrypt(new byte[]{}, 160), deviceId);
            KvStore.getMMKV().putString(StringDecoder.getString(new byte[]{}, 94), idSource);
        } else {
            // With no extra config and no force, an invalid candidate leaves deviceId as the
            // invalid stored value and nothing is persisted.
            boolean shouldGenerate = SdkCore.getSdk().getExtraConfig() != null || force;
            
            if (shouldGenerate) {
                generateDeviceId();
            }
        }
    }

    /**
     * Sources are tried in a fixed priority. Each later block checks isValidId first, so the first
     * block that sets a valid id keeps it along with its idSource label.
     */
    public final void generateDeviceId() {
        // Each source below is tried only while no valid id has been found yet.
        int sdkVer = Build.VERSION.SDK_INT;
        // Below API 26 the SIM id and hardware string are combined; from API 26 on, the serial
        // block further down is tried instead.
        if (sdkVer < 26) {
            // The emptiness check is on the joined string, so one non-empty part is enough.
            String serialStr = DeviceInfoHelper.getSimIdCache() + DeviceInfoHelper.getHardware();
            if (!TextUtils.isEmpty(serialStr)) {
                idSource = DeviceInfoHelper.getHardware() + StringDecoder.getString(new byte[]{}, 65);
                deviceId = UUID.nameUUIDFromBytes(serialStr.getBytes()).toString();
            }
            String providerMsg = StringDecoder.getString(new byte[]{}, 4) + serialStr;
            Logger.logInfo(StringDecoder.getString(new byte[]{}, 109), providerMsg);
        }
        
        // At this point deviceId may still hold the invalid stored value from updateId, which
        // isValidId rejects just like an unset one.
        boolean lacksIdForImei = !isValidId(deviceId);
        if (lacksIdForImei) {
            String imeiValue = DeviceInfoHelper.getCachedImei();
            if (!TextUtils.isEmpty(imeiValue)) {
                idSource = imeiValue + StringDecryptor.decrypt(new byte[]{}, 27);
                deviceId = UUID.nameUUIDFromBytes(imeiValue.getBytes()).toString();
            }
            String imeiLog = StringDecoder.getString(new byte[]{}, 164) + imeiValue;
            Logger.logInfo(StringDecryptor.decrypt(new byte[]{}, 18), imeiLog);
        }

        boolean lacksIdForName = !isValidId(deviceId);
        if (lacksIdForName) {
            String nameValue = DeviceInfoHelper.getCachedDeviceName();
            if (!TextUtils.isEmpty(nameValue)) {
                idSource = nameValue + StringDecryptor.decrypt(new byte[]{}, 118);
                deviceId = UUID.nameUUIDFromBytes(nameValue.getBytes()).toString();
            }
            String nameLog = StringDecryptor.decrypt(new byte[]{}, 107) + nameValue;
            Logger.logInfo(StringDecoder.getString(new byte[]{}, 173), nameLog);
        }

        boolean lacksIdForBrand = !isValidId(deviceId);
        if (lacksIdForBrand) {
            String brandValue = DeviceInfoHelper.getBrand();
            // Only the two brand names compared here, in lower case, reach the system-property
            // source; any other brand goes on to the serial step.
            boolean brandMatches = !TextUtils.isEmpty(brandValue) &&
                    (brandValue.toLowerCase().equals(StringDecryptor.decrypt(new byte[]{}, 237)) || brandValue.toLowerCase().equals(StringDecoder.getString(new byte[]{}, 253)));
            if (brandMatches) {
                String propertyValue = DeviceInfoHelper.getSystemPropertyReflect("") + DeviceInfoHelper.getHardware();
                if (!TextUtils.isEmpty(propertyValue)) {
                    idSource = DeviceInfoHelper.getHardware() + StringDecryptor.decrypt(new byte[]{}, 47);
                    deviceId = UUID.nameUUIDFromBytes(propertyValue.getBytes()).toString();
                }
                String brandLog = StringDecryptor.decrypt(new byte[]{}, 17) + propertyValue;
                Logger.logInfo(StringDecoder.getString(new byte[]{}, 6), brandLog);
            }
        }

        boolean lacksIdForSerial = !this.isValidId(deviceId);
        boolean trySerial = lacksIdForSerial && sdkVer >= 26;
        if (trySerial) {
            String serialValue = DeviceInfoHelper.getSerialNumber();
            // A serial equal to the excluded constant is handled like an empty one.
            boolean serialUsable = !TextUtils.isEmpty(serialValue) && !serialValue.equals(StringDecoder.getString(new byte[]{}, 52));
            if (serialUsable) {
                // getSerialNumber is called again here instead of reusing serialValue.
                String serialBuild = DeviceInfoHelper.getSerialNumber() + DeviceInfoHelper.getBuildId();
                if (!TextUtils.isEmpty(serialBuild)) {
                    idSource = DeviceInfoHelper.getBuildId() + StringDecoder.getString(new byte[]{}, 96);
                    deviceId = UUID.nameUUIDFromBytes(serialBuild.getBytes()).toString();
                }
                String serialLog = StringDecryptor.decrypt(new byte[]{}, 75) + serialBuild;
                Logger.logInfo(StringDecryptor.decrypt(new byte[]{}, 17), serialLog);
            }
        }

        boolean lacksIdForBootTime = !this.isValidId(deviceId);
        if (lacksIdForBootTime) {
            // Reached only when every earlier source left no valid id; boot time joined with
            // hardware is the last device-derived source.
            String markerValue = DeviceInfoHelper.getBootTimeMillis() + DeviceInfoHelper.getHardware();
            if (!TextUtils.isEmpty(markerValue)) {
                idSource = DeviceInfoHelper.getHardware() + StringDecoder.getString(new byte[]{}, 152);
                deviceId = UUID.nameUUIDFromBytes(markerValue.getBytes()).toString();
            }
            String markerLog = StringDecoder.getString(new byte[]{}, 97) + markerValue;
            Logger.logInfo(StringDecryptor.decrypt(new byte[]{}, 117), markerLog);
        }

        // No source gave a valid id: fall back to a fixed value.
        boolean lacksIdAtEnd = !this.isValidId(deviceId);
        if (lacksIdAtEnd) {
            Logger.logInfo(StringDecryptor.decrypt(new byte[]{}, 146), StringDecryptor.decrypt(new byte[]{}, 221));
            // idSource is left as whatever the last attempt set, or as its earlier value if no
            // attempt set one.
            deviceId = StringDecoder.getString(new byte[]{}, 163);
        }

        // Storing is skipped only when the id equals the constant compared here; otherwise the id
        // and its label are persisted together.
        boolean shouldStore = !deviceId.equals(StringDecoder.getString(new byte[]{}, 179));
        if (shouldStore) {
            KvStore.getMMKV().putString(StringDecryptor.decrypt(new byte[]{}, 47), deviceId);
            KvStore.getMMKV().putString(StringDecoder.getString(new byte[]{}, 252), idSource);
        }
    }
}
