/*
 * Keeps one shared record of the device's advertising identifiers (OAID, VAID) and exposes it
 * through plain getters. init stores a context and update picks how to fill the fields. When the
 * manufacturer check matches, update reads the values synchronously through IdentifierManager,
 * using the context stored by init rather than its own argument. Otherwise it registers a
 * reflective listener with MdidSdkHelper and also calls DeviceID, and both write the fields later
 * from callbacks. Getters return whatever has been written so far, so they may still give null or
 * the defaults right after update.
 */
package com.vivo.mobilead.id.union;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.vivo.mobilead.id.third.DeviceID;
import com.vivo.mobilead.id.third.IGetter;
import com.vivo.mobilead.id.vivo.IdentifierManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import android.util.Log;

public class IdUtil {
    /**
     * volatile is needed for the double-checked locking in from() so that no thread sees a
     * half-built instance.
     */
    private static volatile IdUtil instance = null;
    private Context context;

    private String vaid;
    private String oaid;

    /**
     * -1 means initVivo has not run; updateOaidStatus replaces it with 1, 0 or 2.
     */
    private int oaidStatus = -1;
    private boolean isSupport = false;

    private IdUtil() {
    }

    public static IdUtil from() {
        if (instance == null) {
            synchronized (IdUtil.class) {
                if (instance == null) {
                    instance = new IdUtil();
                }
            }
        }
        return instance;
    }

    private void initVivo() {
        isSupport = IdentifierManager.isSupported(context);
        oaid = IdentifierManager.getOAID(context);
        vaid = IdentifierManager.getVAID(context);
        oaidStatus = updateOaidStatus(context);
    }


    /**
     * DeviceID callback: success stores the OAID and marks support; an error only clears the flag
     * and keeps any OAID already stored.
     */
    private IGetter iGetter = new IGetter() {
        @Override
        public void onOAIDGetComplete(String result) {
            isSupport = true;
            oaid = result;
        }

        @Override
        public void onOAIDGetError(Exception error) {
            isSupport = false;
        }
    };

    private static boolean isVivoPhone() {
        String phoneManufactureName = Build.MANUFACTURER;
        // A null or empty manufacturer string counts as no match.
        if (TextUtils.isEmpty(phoneManufactureName)) {
            return false;
        }
        // The manufacturer is lower-cased, then checked for one decoded token anywhere or a second
        // one as a prefix.
        return (phoneManufactureName.toLowerCase().contains(StringDecryptor.decrypt2(new byte[]{}, 60)) || phoneManufactureName.toLowerCase().startsWith(StringDecryptor.decrypt2(new byte[]{}, 183)));
    }


    /**
     * 将 oaid 状态映射为 1 或 0，无法匹配或出错时返回 2
     */
    private int updateOaidStatus(Context context) {
        try {
            String status = IdentifierManager.getOAIDStatus(context);
            if (StringDecryptor.decrypt2(new byte[]{}, 16).equals(status)) return 1;
            // Because equals is called on the decoded constant, a null status matches neither
            // check and falls through to 2.
            if (StringDecryptor.decrypt2(new byte[]{}, 235).equals(status)) return 0;
        } catch (Exception ignore) {
        }
        return 2;
    }

    public String getOaid() {
        return oaid;
    }

    public int getOaidStatus() {
        return oaidStatus;
    }

    public String getVaid() {
        return vaid;
    }

    public void init(Context context) {
        // A context without an application context is ignored, and the previously stored context
        // stays in place.
        if (context != null && context.getApplicationContext() != null) {
            this.context = context;
        }
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void update(Context context) {
        // Any Exception on the whole path is swallowed, so a failure leaves the fields as they
        // were.
        try {
            if (isVivoPhone()) {
                initVivo();
                // The early return skips both the SDK listener and DeviceID on matching devices.
                return;
            }
            try {
                // Each Class.forName throws if its class is absent; the Throwable catch then logs
                // and skips InitSdk, but execution still reaches DeviceID.getOAID.
                Class.forName(StringDecoder.decode(new byte[]{}, 227));
                Class.forName(StringDecryptor.decrypt2(new byte[]{}, 59));
                Class.forName(StringDecryptor.decrypt2(new byte[]{}, 130));
                // 通过动态代理接收 IdSupplier 回调
                MdidSdkHelper.InitSdk(context, true, (IIdentifierListener) Proxy.newProxyInstance(IIdentifierListener.class.getClassLoader(), new Class[]{IIdentifierListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Every interface method lands here: a one-argument call reads args[0], a
                        // two-argument call reads args[1], and any other count is ignored.
                        if (args != null) {
                            if (args.length == 1) {
                                getData(args[0]);
                            } else if (args.length == 2) {
                                getData(args[1]);
                            }
                        }
                        return null;
                    }

                    private void getData(Object data) {
                        // Arguments that are not IdSupplier are ignored, and a throw from getVAID
                        // still leaves the OAID that was already assigned.
                        if (data instanceof IdSupplier) {
                            IdSupplier id = (IdSupplier) data;
                            try {
                                oaid = id.getOAID();
                                vaid = id.getVAID();
                            } catch (Throwable e) {
                            }
                        }
                    }
                }));
            } catch (Throwable e) {
                Log.e(StringDecryptor.decrypt2(new byte[]{}, 27), StringDecoder.decode(new byte[]{}, 55));
            }
            // Runs whether or not the SDK was initialised, so whichever callback writes last
            // decides the stored oaid.
            DeviceID.getOAID(context, iGetter);
        } catch (Exception e) {
        }
    }
}
