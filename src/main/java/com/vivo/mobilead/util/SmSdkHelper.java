/*
 * Builds the set of items the anti-fraud SDK must not collect, then starts that SDK with it. Two
 * bit masks decide each item. When the item's bit in vivoIsIgnoreUserPrivacyConfig is set, its bit
 * in vivoUserPrivacyConfigItem decides. Otherwise the host app's VCustomController decides,
 * reached through the wrapper myVCustomController, which tolerates null and exceptions. initCp
 * loads the masks from FPSetting and initVivoServer may replace them, so initCp should run before
 * initSmSdk, which reads the controller and masks once to fill notCollect.
 */
package com.vivo.mobilead.util;

import android.app.Application;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;

import java.util.HashSet;
import java.util.Set;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class SmSdkHelper {
    //0x0FFF：默认各采集项对应的位全部开启
    public static final int SOURCE_DEFAULT_CONFIG = 0x0FFF;
    //各采集项是否以服务端为准的位开关，默认值为0代表不以服务端为准
    public static final int SOURCE_DEFAULT_IGNORE_CONFIG = 0x0000;

    private static final String TAG = null;
    private static SmSdkHelper instance;
    private VCustomController vCustomController;
    /**
     * Keys for items the SDK must skip. It is refilled on each initSmSdk call and handed to the
     * SDK options, so the keys added before create are the ones the SDK receives.
     */
    private Set<String> notCollect = new HashSet<>();
    /**
     * Per-item server verdict, one bit per item counted from 1: a set bit allows collection, a
     * clear bit adds the item to notCollect. It only counts for items whose bit is also set in
     * vivoIsIgnoreUserPrivacyConfig.
     */
    private volatile int vivoUserPrivacyConfigItem = SOURCE_DEFAULT_CONFIG;
    /**
     * Chooses the source per item: a set bit means the server mask decides, a clear bit means the
     * local controller decides. The default of zero sends every item to the local path.
     */
    private volatile int vivoIsIgnoreUserPrivacyConfig = SOURCE_DEFAULT_IGNORE_CONFIG;
    /**
     * Forwards each query to the app-supplied controller when one is set. If that controller is
     * null or throws, the VCustomController superclass answer is used, so a faulty host callback
     * cannot stop initialisation.
     */
    private VCustomController myVCustomController = new VCustomController() {
        @Override
        public String getImei() {
            try {
                if (vCustomController != null) {
                    return vCustomController.getImei();
                }
            } catch (Exception e) {
                //ignore
            }
            return super.getImei();
        }


        @Override
        public VLocation getLocation() {
            try {
                if (vCustomController != null) {
                    return vCustomController.getLocation();
                }
            } catch (Exception e) {
                //ignore
            }
            return super.getLocation();
        }

        @Override
        public boolean isCanPersonalRecommend() {
            try {
                if (vCustomController != null) {
                    return vCustomController.isCanPersonalRecommend();
                }
            } catch (Exception e) {
                //ignore
            }
            return super.isCanPersonalRecommend();
        }

        @Override
        public boolean isCanUseApplist() {
            try {
                if (vCustomController != null) {
                    return vCustomController.isCanUseApplist();
                }
            } catch (Exception e) {
                //ignore
            }
            return super.isCanUseApplist();
        }

        @Override
        public boolean isCanUseImsi() {
            try {
                if (vCustomController != null) {
                    return vCustomController.isCanUseImsi();
                }
            } catch (Exception e) {
                //ignore
            }
            return super.isCanUseImsi();
        }

        @Override
        public boolean isCanUseLocation() {
            try {
                if (vCustomController != null) {
                    return vCustomController.isCanUseLocation();
                }
            } catch (Exception e) {
                //ignore
            }
            return super.isCanUseLocation();
        }

        @Override
        public boolean isCanUsePhoneState() {
            try {
                if (vCustomController != null) {
                    return vCustomController.isCanUsePhoneState();
                }
            } catch (Exception e) {
                //ignore
            }
            return super.isCanUsePhoneState();
        }

        @Override
        public boolean isCanUseWifiState() {
            try {
                if (vCustomController != null) {
                    return vCustomController.isCanUseWifiState();
                }
            } catch (Exception e) {
                //ignore
            }
            return super.isCanUseWifiState();
        }

        @Override
        public boolean isCanUseWriteExternal() {
            try {
                if (vCustomController != null) {
                    return vCustomController.isCanUseWriteExternal();
                }
            } catch (Exception e) {
                //ignore
            }
            return super.isCanUseWriteExternal();
        }
    };

    /**
     * Lazily creates the shared instance with a double null check around a lock, so concurrent
     * first calls still construct only one object.
     */
    public static SmSdkHelper from() {
        if (instance == null) {
            synchronized (PrivacyHelper.class) {
                if (instance == null) {
                    instance = new SmSdkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the host controller and reloads both masks from FPSetting. Each mask falls back to
     * its default when nothing is stored.
     */
    public void initCp(VCustomController vCustomController) {
        this.vCustomController = vCustomController;
        vivoUserPrivacyConfigItem = FPSetting.getInstance().getInt(StringDecryptor.decrypt2(new byte[]{}, 194), SOURCE_DEFAULT_CONFIG);
        vivoIsIgnoreUserPrivacyConfig = FPSetting.getInstance().getInt(StringDecryptor.decrypt2(new byte[]{}, 171), SOURCE_DEFAULT_IGNORE_CONFIG);
    }

    public void initSmSdk(Application application) {
        // Cleared first so that a repeated initSmSdk starts from a fresh set, not one that has
        // grown across calls.
        notCollect.clear();
        initData();
        VivoAntiFraud.VivoOption option = new VivoAntiFraud.VivoOption();
        option.setOrganization(StringDecoder.decode(new byte[]{}, 2));
        option.setAppId(StringDecoder.decode(new byte[]{}, 227));
        option.setPublicKey(StringDecoder.decode(new byte[]{}, 217));
        option.setUrl(StringDecryptor.decrypt2(new byte[]{}, 171));
        option.setConfUrl(StringDecoder.decode(new byte[]{}, 15));
        option.setNotCollect(notCollect);
        // The result says whether the SDK was created and is only logged.
        boolean enabled = VivoAntiFraud.create(application, option);
        VADLog.d(StringDecryptor.decrypt2(new byte[]{}, 11), StringDecoder.decode(new byte[]{}, 167) + enabled);
        VivoAntiFraud.registerServerIdCallback(new VivoAntiFraud.IServerSmidCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(int i) {
            }
        });
    }

    private void initData() {
        initIp();
        initVivoMac();
        initVivoCanUseApplist();
        initVivoOaid();
        initVivoLocation();
        // This key is always excluded, whatever either mask or the controller says.
        notCollect.add(StringDecoder.decode(new byte[]{}, 110));
    }

    /**
     * 根据配置决定是否采集Ip
     */
    public void initIp() {
        // Example with both masks at 0x0002: the ignore bit is set, so the server bit decides, and
        // since it is 1 nothing is added. With the ignore mask at zero, the Wi-Fi-state permission
        // decides instead.
        if (isUseServer(vivoIsIgnoreUserPrivacyConfig, 2)) {
            if (!isUseServer(vivoUserPrivacyConfigItem, 2)) {
                notCollect.add(StringDecoder.decode(new byte[]{}, 1));
            }
        } else {
            // The local path for this item is tied to the Wi-Fi-state permission, the same check
            // initVivoMac uses.
            if (!myVCustomController.isCanUseWifiState()) {
                notCollect.add(StringDecryptor.decrypt2(new byte[]{}, 69));
            }
        }
    }

    /**
     * 根据配置决定是否采集Mac地址
     */
    public void initVivoMac() {
        if (isUseServer(vivoIsIgnoreUserPrivacyConfig, 1)) {
            if (!isUseServer(vivoUserPrivacyConfigItem, 1)) {
                notCollect.add(StringDecoder.decode(new byte[]{}, 31));
            }
        } else {
            if (!myVCustomController.isCanUseWifiState()) {
                notCollect.add(StringDecoder.decode(new byte[]{}, 59));
            }
        }
    }

    /**
     * 根据配置决定是否采集应用列表
     */

    public void initVivoCanUseApplist() {
        if (isUseServer(vivoIsIgnoreUserPrivacyConfig, 3)) {
            if (!isUseServer(vivoUserPrivacyConfigItem, 3)) {
                notCollect.add(StringDecryptor.decrypt2(new byte[]{}, 151));
            }
        } else {
            if (!myVCustomController.isCanUseApplist()) {
                notCollect.add(StringDecoder.decode(new byte[]{}, 199));
            }
        }
    }

    /**
     * 根据配置决定是否采集oaid
     */
    public void initVivoOaid() {
        // Has no local branch. When the ignore bit 10 is clear, no key is added here, whatever the
        // controller allows.
        if (isUseServer(vivoIsIgnoreUserPrivacyConfig, 10)) {
            if (!isUseServer(vivoUserPrivacyConfigItem, 10)) {
                notCollect.add(StringDecryptor.decrypt2(new byte[]{}, 7));
            }
        }
    }

    /**
     * 根据配置决定是否采集位置信息
     */
    public void initVivoLocation() {
        // Bit 5 selects the source. On the local path, the location permission from the host
        // controller decides.
        if (isUseServer(vivoIsIgnoreUserPrivacyConfig, 5)) {
            if (!isUseServer(vivoUserPrivacyConfigItem, 5)) {
                notCollect.add(StringDecoder.decode(new byte[]{}, 126));
            }
        } else {
            if (!myVCustomController.isCanUseLocation()) {
                notCollect.add(StringDecryptor.decrypt2(new byte[]{}, 77));
            }
        }
    }

    /**
     * 初始化服务端配置
     *
     * @param configItem       vivoUserPrivacyConfigItem
     * @param ignoreLocalPrams vivoIsIgnoreUserPrivacyConfig
     */
    public void initVivoServer(int configItem, int ignoreLocalPrams) {
        // Only the stored masks change. notCollect is not rebuilt until initSmSdk runs again, and
        // the values are not written back to FPSetting here.
        vivoUserPrivacyConfigItem = configItem;
        vivoIsIgnoreUserPrivacyConfig = ignoreLocalPrams;
    }

    private boolean isUseServer(int source, int bit) {
        // True when the 1-based bit of source is 1. It is used both to ask whether the server
        // decides and to read the server's allow flag.
        return getBit(source, bit) != 0;
    }

    // 取source的第bit位（从1开始计数）
    private int getBit(int source, int bit) {
        // Shifts the wanted bit down to position 0 and masks it. Example: getBit(0x0FFF, 10) gives
        // 0x0FFF >> 9 = 7, and 7 & 1 = 1. getBit(0, 10) gives 0.
        return (source >> (bit - 1)) & 1;
    }

}
