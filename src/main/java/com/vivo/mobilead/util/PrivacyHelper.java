package com.vivo.mobilead.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.manager.VivoAdHelper;

/**
 * The device facts the SDK may send, as the app's privacy settings allow. The app hands the SDK no
 * privacy controller, so the SDK's defaults hold: it sends what the system gives an app without
 * extra permissions (Android id, operator, network, user agent) and no IMEI, MAC, IP or location;
 * the OAID and VAID are what FPSetting holds.
 */
public class PrivacyHelper {
    private static final PrivacyHelper INSTANCE = new PrivacyHelper();

    public static PrivacyHelper from() {
        return INSTANCE;
    }

    private static Context context() {
        return VivoAdHelper.from().getContext();
    }

    public String getVivoImei() {
        return "";
    }

    public String getVivoAndroidId() {
        Context c = context();
        String id = c == null ? null : Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getVivoOaid() {
        return FPSetting.getInstance().getOaid();
    }

    public String getVivoVaid() {
        return FPSetting.getInstance().getVaid();
    }

    /** 1 when the OAID is known, else 0. */
    public int getVivoOaidStatus() {
        return getVivoOaid().isEmpty() ? 0 : 1;
    }

    public String getVivoMac() {
        return "";
    }

    public String getVivoIp() {
        return "";
    }

    public String getVivoLocation() {
        return "";
    }

    public String getVivoUa() {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    private TelephonyManager telephony() {
        Context c = context();
        return c == null ? null : (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getVivoMncmcc() {
        TelephonyManager tm = telephony();
        String op = tm == null ? null : tm.getNetworkOperator();
        return op == null ? "" : op;
    }

    public String getVivoCarrier() {
        TelephonyManager tm = telephony();
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** The network type as NetUtils gives it (0 when there is no connection). */
    public int getVivoConnectType() {
        return NetUtils.getNetType(context());
    }

    /** 1: the SDK's default privacy settings apply (the app gave none of its own). */
    public int getDefaultConfig() {
        return 1;
    }

    /** 1: personalised ads are allowed (the app did not switch them off). */
    public int getPersonalRecommend() {
        return 1;
    }

    public boolean isVivoServerCanUseWriteExternal() {
        return true;
    }
}
