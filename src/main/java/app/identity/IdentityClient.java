/*
 * Fetches an identifier string from a bound remote service. On first use getOaid binds, then
 * blocks its thread for up to 3 seconds while onServiceConnected stores the proxy and notifies
 * lock. queryId then sends the app's package name and a hex digest of its first signing
 * certificate along with the caller's key. The package name and digest are computed once and
 * cached in fields. Disconnection resets service to null so the next call binds again, and bind or
 * RemoteException failures return "".
 */
package app.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import app.crypto.StringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IdentityClient {
    /**
     * Null means not connected; set by onServiceConnected and cleared by onServiceDisconnected.
     */
    public IIdentityService service = null;
    public String packageName = null;
    public String signatureHash = null;
    public ServiceConnection serviceConnection = null;
    /**
     * Monitor used only so onServiceConnected can wake the thread waiting in getOaid.
     */
    public final Object lock = new Object();

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first accessed, by the JVM's class initialization.
         */
        public static final IdentityClient instance = new IdentityClient();
    }
    private IdentityClient() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The proxy is assigned before notify, so the waiting thread finds it set once it
                // wakes.
                IdentityClient.this.service = IIdentityService.Stub.asInterface(service);
                synchronized (lock) {
                    lock.notify();
                }
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
                IdentityClient.this.service = null;
            }
        };
    }

    /**
     * Synchronized so only one thread binds and waits at a time. It rejects the main thread
     * because connection callbacks arrive there, and blocking it would stall the wait.
     */
    public synchronized String getOaid(Context context, String key) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, 51));
        }

        if (service == null) {
            //未连接
            Intent it = new Intent();
            it.setComponent(new ComponentName(StringDecoder.decode(new byte[]{}, 197), StringDecoder.decode(new byte[]{}, 41)));
            it.setAction(StringDecoder.decode(new byte[]{}, 129));
            // If binding fails, the wait is skipped, service stays null, and "" is returned.
            boolean result = context.bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
            if(result)
            {
                //绑定成功后等待连接回调, 最多3秒
                synchronized (lock) {
                    try {
                        // Returns on notify or after 3000 ms; either way service is checked again
                        // below.
                        lock.wait(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(service == null) {
                //未连接成功
                return "";
            }
            //查询
            try {
                return queryId(context, key);
            } catch (RemoteException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            try {
                return queryId(context, key);
            } catch (RemoteException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Reports whether the service's package is installed with version code 1 or higher. API 28 and
     * later read getLongVersionCode, and a missing package gives false.
     */
    public boolean isServiceAvailable(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(StringDecoder.decode(new byte[]{}, 49), 0);
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                if (packageInfo != null && packageInfo.getLongVersionCode() >= 1) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (packageInfo != null && packageInfo.versionCode >= 1) {
                    return true;
                } else {
                    return false;
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Assumes getOaid has already made service non-null, since it is dereferenced without a check.
     */
    public final String queryId(Context context, String key)  throws RemoteException {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        if (TextUtils.isEmpty(signatureHash)) {
            // 计算签名的摘要, 以十六进制字符串表示
            String hash = null;
            Signature[] signatures;
            try {
                signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                signatures = null;
            }
            if (signatures != null && signatures.length > 0) {
                Signature firstSignature = signatures[0];
                String algorithm = StringDecoder.decode(new byte[]{}, 76);
                byte[] signature = firstSignature.toByteArray();
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                    if (messageDigest != null) {
                        byte[] digestBytes = messageDigest.digest(signature);
                        StringBuilder stringBuilder = new StringBuilder();
                        for (byte b : digestBytes) {
                            // ORing in 0x100 always yields three hex digits, and substring keeps
                            // the last two; for example, byte 0x0A becomes "10a", which is kept as
                            // "0a".
                            stringBuilder.append(Integer.toHexString(0x00FF & b | 0x100).substring(1, 3));
                        }
                        hash = stringBuilder.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            // If hashing failed, null is stored; isEmpty(null) is true, so the next call computes
            // the digest again.
            signatureHash = hash;
        }
        // 携带包名和签名摘要向服务查询
        String result = ((IIdentityService.Stub.Proxy2) service).getIdentity(packageName, signatureHash, key);
        // A null reply from the service is normalized to "".
        if (TextUtils.isEmpty(result)) {
            return "";
        } else {
            return result;
        }
    }
}
