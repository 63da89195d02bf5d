/*
 * Caches device and network identifiers (IMEI, MAC, IP, Android ID, location, carrier, MCC/MNC,
 * OAID/VAID, user agent) in one SensitiveParams object held by a process-wide singleton. Each
 * public getter returns the cached value and, when it is empty, starts the matching private
 * collector. Most collectors run on the calling thread, but the user agent and the id refresh are
 * posted to a background handler thread. Each collector has its own attempt counter and lock
 * object, so a value is read only a bounded number of times even under concurrent calls.
 * Telephony-based values are skipped from API 29 and several reads depend on runtime permission
 * checks; init(Context) supplies a context and starts the id helper.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.vivo.unionsdk.utils.Device;
import com.vivo.mobilead.id.union.IdUtil;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.SensitiveParams;
import com.vivo.mobilead.unified.base.annotation.RequiresApi;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SensitiveParamsHelper {
    public static final int DEFAULT_INT = -1;

    /**
     * One attempt counter per value, compared against MAX_GET_COUNT or MIN_GET_COUNT by its
     * collector. None is reset in this class, so once a budget is spent the collector stops
     * reading even if the value is still empty.
     */
    private final AtomicInteger mMacAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mIpAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mAndroidIdAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mLocationAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mIdAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mUaAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mImeiAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mMncmccAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mCarrierAtomicInteger = new AtomicInteger(0);

    /**
     * Empty arrays used only as monitors, one per value. Reads of different values can run in
     * parallel, while reads of the same value are serialized.
     */
    private final byte[] mMacByte = new byte[0];
    private final byte[] mIpByte = new byte[0];
    private final byte[] mAndroidIdByte = new byte[0];
    private final byte[] mLocationByte = new byte[0];
    private final byte[] mIdByte = new byte[0];
    private final byte[] mUaByte = new byte[0];
    private final byte[] mImeiByte = new byte[0];
    private final byte[] mMncmccByte = new byte[0];
    private final byte[] mCarrierByte = new byte[0];

    /**
     * Shared cache written by collectors on caller threads and on the handler thread; every getter
     * reads from it.
     */
    private SensitiveParams mSensitiveParams = new SensitiveParams();

    /**
     * Taken from VivoAdHelper when the singleton is first created and may be null until init
     * supplies a context. The context-dependent collectors skip their read while it is null.
     */
    private Context mContext = VivoAdHelper.from().getContext();
    /**
     * Bound to a background looper in the constructor; getUa and getOaid post work to it.
     */
    private Handler mHandler;

    // Upper bounds on how often each value is attempted to be read
    private static final int MAX_GET_COUNT = 3;
    /**
     * Budget for IP and location, which are read at most once.
     */
    private static final int MIN_GET_COUNT = 1;
    private static final int ANDROID_Q = 29;

    /**
     * Holder idiom: the instance is built when the holder class is first loaded, on the first call
     * here, and JVM class initialization ensures a single instance.
     */
    public static SensitiveParamsHelper from() {
        return SensitiveParamsHelperHolder.INSTANCE;
    }

    public static class SensitiveParamsHelperHolder {
        private static final SensitiveParamsHelper INSTANCE = new SensitiveParamsHelper();

        private SensitiveParamsHelperHolder() {
        }
    }

    /**
     * The unlocked get() is a cheap pre-check, and incrementAndGet inside the lock is the real
     * gate. With a budget of 3, calls move the counter 0→1, 1→2 and 2→3, reading each time, and a
     * fourth call fails the pre-check. A thread that passed the pre-check at 2 but lost the race
     * sees 4 and returns without reading.
     */
    private void initAndroidId() {
        if (mContext != null && mAndroidIdAtomicInteger.get() < MAX_GET_COUNT) {
            synchronized (mAndroidIdByte) {
                if (mAndroidIdAtomicInteger.incrementAndGet() > MAX_GET_COUNT) {
                    return;
                }
                mSensitiveParams.setAndroidId(Settings.System.getString(mContext.getContentResolver(), StringDecryptor.decrypt(new byte[]{}, 180)));
            }
        }
    }

    /**
     * Requires API 23 and either of two permissions. Only one attempt is made, and it is spent
     * whether or not location info comes back.
     */
    private void initLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mLocationAtomicInteger.get() < MIN_GET_COUNT
                && mContext != null && (mContext.checkSelfPermission(StringDecoder.decode(new byte[]{}, 179)) == PackageManager.PERMISSION_GRANTED
                || mContext.checkSelfPermission(StringDecryptor.decrypt(new byte[]{}, 81)) == PackageManager.PERMISSION_GRANTED)) {
            synchronized (mLocationByte) {
                if (mLocationAtomicInteger.incrementAndGet() > MIN_GET_COUNT) {
                    return;
                }
                ADSDKLocationHelper.getInstance().init(mContext);
                mSensitiveParams.setLocation(ADSDKLocationHelper.getInstance().getLocationInfo());
            }
        }
    }

    /**
     * Copies OAID, VAID and OAID status from IdUtil. If OAID is still empty, it asks IdUtil to
     * update so that a later attempt can pick up the new value.
     */
    private void initId() {
        if (mContext != null && mIdAtomicInteger.get() < MAX_GET_COUNT) {
            synchronized (mIdByte) {
                if (mIdAtomicInteger.incrementAndGet() > MAX_GET_COUNT) {
                    return;
                }
                mSensitiveParams.setOaid(IdUtil.from().getOaid());
                mSensitiveParams.setVaid(IdUtil.from().getVaid());
                mSensitiveParams.setOaidStatus(IdUtil.from().getOaidStatus());

                if (TextUtils.isEmpty(mSensitiveParams.getOaid())) {
                    IdUtil.from().update(mContext);
                }
            }
        }
    }

    /**
     * Reached from getUa only through message 7, so this read runs on the handler thread.
     */
    private void initUa() {
        if (mUaAtomicInteger.get() < MAX_GET_COUNT && mContext != null) {
            synchronized (mUaByte) {
                if (mUaAtomicInteger.incrementAndGet() > MAX_GET_COUNT) {
                    return;
                }
                mSensitiveParams.setUa(WebSettings.getDefaultUserAgent(mContext));
            }
        }
    }

    private void initMac() {
        if (mMacAtomicInteger.get() < MAX_GET_COUNT && mContext != null) {
            synchronized (mMacByte) {
                if (mMacAtomicInteger.incrementAndGet() > MAX_GET_COUNT) {
                    return;
                }
                mSensitiveParams.setMac(MacUtil.getMac(mContext));
            }
        }
    }

    /**
     * Skipped from API 29 onward. The permission test accepts any result other than
     * PERMISSION_DENIED.
     */
    private void initImei() {
        if (Build.VERSION.SDK_INT >= ANDROID_Q) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mImeiAtomicInteger.get() < MAX_GET_COUNT
                && mContext != null && mContext.checkSelfPermission(StringDecryptor.decrypt(new byte[]{}, 136)) != PackageManager.PERMISSION_DENIED) {
            synchronized (mImeiByte) {
                if (mImeiAtomicInteger.incrementAndGet() > MAX_GET_COUNT) {
                    return;
                }
                mSensitiveParams.setImei(Device.getImei(mContext));
            }
        }
    }

    /**
     * Needs no context and has one attempt. Any exception from enumerating interfaces is
     * swallowed, which leaves the IP unset with the attempt already spent.
     */
    private void initIp() {
        if (mIpAtomicInteger.get() < MIN_GET_COUNT) {
            synchronized (mIpByte) {
                if (mIpAtomicInteger.incrementAndGet() > MIN_GET_COUNT) {
                    return;
                }
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface networkInterface = en.nextElement();
                        Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                        for (Enumeration<InetAddress> enArrs = inetAddresses; enArrs.hasMoreElements(); ) {
                            InetAddress inetAddress = enArrs.nextElement();
                            // Takes an IPv4 address whose text differs from a fixed decoded
                            // string.
                            if (!(inetAddress instanceof Inet6Address) && inetAddress != null && !StringDecryptor.decrypt(new byte[]{}, 113).equals(inetAddress.getHostAddress())) {
                                mSensitiveParams.setIp(inetAddress.getHostAddress());
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Derives a carrier label from prefixes of the subscriber ID; an exception while reading it
     * leaves the cache unchanged.
     */
    private void initCarrier() {
        if (Build.VERSION.SDK_INT >= ANDROID_Q) {
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mCarrierAtomicInteger.get() < MAX_GET_COUNT
                && mContext != null && mContext.checkSelfPermission(StringDecryptor.decrypt(new byte[]{}, 79)) != PackageManager.PERMISSION_DENIED) {
            synchronized (mCarrierByte) {
                if (mCarrierAtomicInteger.incrementAndGet() > MAX_GET_COUNT) {
                    return;
                }
                String carrier = "";
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(StringDecoder.decode(new byte[]{}, 183));
                    String subscriberId = null;
                    if (null != telephonyManager) {
                        subscriberId = telephonyManager.getSubscriberId();
                    }
                    // An empty or missing subscriber ID yields a default label. A non-empty ID
                    // that matches none of the prefixes stores "", which getCarrier treats as
                    // unfetched, so it retries while the budget lasts.
                    if (TextUtils.isEmpty(subscriberId)) {
                        carrier = StringDecoder.decode(new byte[]{}, 20);
                    } else {
                        if (subscriberId.startsWith(StringDecryptor.decrypt(new byte[]{}, 229)) || subscriberId.startsWith(StringDecoder.decode(new byte[]{}, 184))) {
                            carrier = StringDecoder.decode(new byte[]{}, 178);
                        } else if (subscriberId.startsWith(StringDecryptor.decrypt(new byte[]{}, 23))) {
                            carrier = StringDecoder.decode(new byte[]{}, 219);
                        } else if (subscriberId.startsWith(StringDecoder.decode(new byte[]{}, 139))) {
                            carrier = StringDecoder.decode(new byte[]{}, 218);
                        }
                    }
                    mSensitiveParams.setCarrier(carrier);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Builds an MCC/MNC string from the first five characters of the subscriber ID.
     */
    private void initMncmcc() {
        if (Build.VERSION.SDK_INT >= ANDROID_Q) {
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mMncmccAtomicInteger.get() < MAX_GET_COUNT
                && mContext != null && mContext.checkSelfPermission(StringDecryptor.decrypt(new byte[]{}, 102)) != PackageManager.PERMISSION_DENIED) {
            synchronized (mMncmccByte) {
                if (mMncmccAtomicInteger.incrementAndGet() > MAX_GET_COUNT) {
                    return;
                }
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(StringDecoder.decode(new byte[]{}, 65));
                    String NetworkOperator = telephonyManager.getSubscriberId();
                    if (!TextUtils.isEmpty(NetworkOperator) && NetworkOperator.length() >= 5) {
                        // For example, an ID "12345678" gives "123" + separator + "45". An ID
                        // shorter than 5 characters stores nothing but still spends an attempt.
                        String mncmcc = NetworkOperator.substring(0, 3) + StringDecoder.decode(new byte[]{}, 111) + NetworkOperator.substring(3, 5);
                        mSensitiveParams.setMncmcc(mncmcc);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Starts a named HandlerThread and attaches a handler whose callback dispatches on msg.what.
     */
    private SensitiveParamsHelper() {
        try {
            HandlerThread handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, 41));
            handlerThread.start();
            // 1: collect everything, 3: refresh ids, 7: refresh user agent
            mHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public boolean handleMessage(Message msg) {
                    // Message 1 runs every collector in this order on the background thread, each
                    // still bound by its own budget.
                    switch (msg.what) {
                        case 1:
                            initImei();
                            initMac();
                            initIp();
                            initCarrier();
                            initMncmcc();
                            initLocation();
                            initAndroidId();
                            initId();
                            initUa();
                            break;
                        case 3:
                            initId();
                            break;
                        case 7:
                            initUa();
                            break;
                        default:
                            break;
                    }
                    // Returning false lets the Handler's own handleMessage run afterwards; a plain
                    // Handler does nothing there.
                    return false;
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the IMEI is empty or equals a fixed decoded string, which getImei takes as
     * a reason to collect it.
     */
    private boolean isValidImei(String imei) {
        return TextUtils.isEmpty(imei) || StringDecoder.decode(new byte[]{}, 109).equals(imei);
    }

    /**
     * Retries collection while the location is empty, but with a budget of one only the first call
     * reads; null becomes "".
     */
    public String getLocationInfo() {
        if (TextUtils.isEmpty(mSensitiveParams.getLocation())) {
            initLocation();
        }
        return mSensitiveParams.getLocation() == null ? "" : mSensitiveParams.getLocation();
    }

    /**
     * Network type from NetUtils, or 0 when there is no context.
     */
    public int getConnectType() {
        return mContext != null ? NetUtils.getNetType(mContext) : 0;
    }

    /**
     * Returns "" from API 29. Otherwise it collects on the calling thread when isValidImei reports
     * the cached value as empty or the marker string.
     */
    public String getImei() {
        if (Build.VERSION.SDK_INT >= ANDROID_Q) {
            return "";
        }
        String imei = mSensitiveParams.getImei();
        if (isValidImei(imei)) {
            initImei();
        } else {
            mSensitiveParams.setImei(imei);
        }
        return mSensitiveParams.getImei() != null ? mSensitiveParams.getImei() : "";
    }

    /**
     * Asynchronous: the call that posts message 7 returns whatever is cached at that moment, which
     * may still be "". A later call returns the user agent once the handler thread has stored it.
     */
    public String getUa() {
        String ua = mSensitiveParams.getUa();
        if (TextUtils.isEmpty(ua)) {
            mHandler.sendEmptyMessage(7);
        } else {
            mSensitiveParams.setUa(ua);
        }
        return mSensitiveParams.getUa() != null ? mSensitiveParams.getUa() : "";
    }

    /**
     * Collects on the calling thread when the MAC is empty, within the three-attempt budget.
     */
    public String getMac() {
        String mac = mSensitiveParams.getMac();
        if (TextUtils.isEmpty(mac)) {
            initMac();
        } else {
            mSensitiveParams.setMac(mac);
        }
        return mSensitiveParams.getMac() != null ? mSensitiveParams.getMac() : "";
    }

    /**
     * Collects once on the calling thread when the IP is empty; later calls return "" if nothing
     * was found.
     */
    public String getIp() {
        if (TextUtils.isEmpty(mSensitiveParams.getIp())) {
            initIp();
        }
        return mSensitiveParams.getIp() != null ? mSensitiveParams.getIp() : "";
    }

    /**
     * Reads the Android ID on the calling thread when it is empty, within the three-attempt
     * budget.
     */
    public String getAndroidId() {
        String androidId = mSensitiveParams.getAndroidId();
        if (TextUtils.isEmpty(androidId)) {
            initAndroidId();
        } else {
            mSensitiveParams.setAndroidId(androidId);
        }
        return mSensitiveParams.getAndroidId() != null ? mSensitiveParams.getAndroidId() : "";
    }

    /**
     * Returns "" from API 29. Otherwise it collects synchronously while the cached label is empty,
     * including the "" left by an unmatched prefix.
     */
    public String getCarrier() {
        if (Build.VERSION.SDK_INT >= ANDROID_Q) {
            return "";
        }
        String carrier = mSensitiveParams.getCarrier();
        if (TextUtils.isEmpty(carrier)) {
            initCarrier();
        } else {
            mSensitiveParams.setCarrier(carrier);
        }

        return mSensitiveParams.getCarrier() != null ? mSensitiveParams.getCarrier() : "";
    }

    /**
     * Returns "" from API 29. Otherwise it collects synchronously while the value is empty.
     */
    public String getMncmcc() {
        if (Build.VERSION.SDK_INT >= ANDROID_Q) {
            return "";
        }
        String mncmcc = mSensitiveParams.getMncmcc();
        if (TextUtils.isEmpty(mncmcc)) {
            initMncmcc();
        } else {
            mSensitiveParams.setMncmcc(mncmcc);
        }
        return mSensitiveParams.getMncmcc() != null ? mSensitiveParams.getMncmcc() : "";
    }

    /**
     * First copies the id values from IdUtil on the calling thread. If OAID is still empty, it
     * posts message 3 so that initId runs on the handler thread, spending an id attempt and
     * possibly calling IdUtil.update.
     */
    public String getOaid() {
        String oaid = mSensitiveParams.getOaid();
        if (TextUtils.isEmpty(oaid)) {
            mSensitiveParams.setOaid(IdUtil.from().getOaid());
            mSensitiveParams.setVaid(IdUtil.from().getVaid());
            mSensitiveParams.setOaidStatus(IdUtil.from().getOaidStatus());

            if (TextUtils.isEmpty(mSensitiveParams.getOaid())) {
                mHandler.sendEmptyMessage(3);
            }
        } else {
            mSensitiveParams.setOaid(oaid);
        }
        return mSensitiveParams.getOaid() != null ? mSensitiveParams.getOaid() : "";
    }

    /**
     * Returns only the cached status; nothing here starts a fetch.
     */
    public int getOaidStatus() {
        return mSensitiveParams.getOaidStatus();
    }

    /**
     * VAID is filled only as a side effect of getOaid or initId, so it stays "" until one of them
     * has run.
     */
    public String getVaid() {
        return mSensitiveParams.getVaid() != null ? mSensitiveParams.getVaid() : "";
    }

    /**
     * A null context keeps the current one, but it is still passed to IdUtil.init.
     */
    public void init(Context context) {
        if (context != null) {
            this.mContext = context;
        }
        IdUtil.from().init(context);
    }
}
