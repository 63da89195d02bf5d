/*
 * Acts as the process-wide SDK entry point. initialize prepares config, monitoring and activity
 * tracking, creates a proxy client, may replace the default HTTPS hostname verifier, and starts
 * loading the real client; ClientReadyListener later stores the real and pending clients here.
 * Calls made on the proxy are not run directly; they are wrapped as MethodCall objects and queued
 * in the SdkInitializer. initWithConfig and initRealClient pass the stored clients and the
 * accumulated config map to that same initializer.
 */
package com.vivo.unionsdk.client2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.unionsdk.m.b.invoke.MethodCall;
import com.vivo.unionsdk.m.b.invoke.SdkInitializer;
import com.vivo.unionsdk.config.ConfigUpdater;
import com.vivo.unionsdk.check.SdkGuard;
import com.vivo.unionsdk.dynamic.stability.StabilityMonitor;
import com.vivo.unionsdk.dynamic.stability.record.StabilityRecord;
import com.vivo.unionsdk.hostname.CertHostnameVerifier;
import com.vivo.unionsdk.open.MiitIds;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.runtime.RuntimeState;
import com.vivo.unionsdk.activity.tracker.ActivityTracker;
import com.vivo.unionsdk.utils.DoubleCallInterceptor;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SdkManager {
    /**
     * Method names subject to duplicate-call interception in the proxy; the static block also
     * copies them into allBlockedMethods, so every primary name is in both sets.
     */
    private static final Set<String> primaryBlockedMethods =
            new HashSet<String>();
    /**
     * Method names whose proxy calls trigger MiitIds.getDeviceAvalidIds on the application context
     * before being queued.
     */
    private static final Set<String> allBlockedMethods = new HashSet<String>();
    private Context appContext;
    private ISdkClient realClient;
    private ISdkClient proxyClient;
    private ISdkClient pendingClient;
    private SdkInitCallback initCallback;
    /**
     * Value the proxy passes to RuntimeState until initialize replaces it with
     * config.getAppType().
     */
    private int appType = 1;
    private final HostnameVerifier sslVerifier =
            new CertHostnameVerifier(false);
    /**
     * Config accumulated across initialize, putConfig, initWithConfig and initRealClient, then
     * handed to sdkInitHelper.init.
     */
    private final Map<String, String> configMap = new HashMap<String, String>();
    private final SdkInitializer sdkInitHelper = new SdkInitializer();
    private ActivityTracker activityCollector = new ActivityTracker();

    static {
        primaryBlockedMethods
                .add(StringDecryptor.decrypt(new byte[] {}, 217));
        primaryBlockedMethods.add(StringDecoder.decode(new byte[] {}, 248));
        primaryBlockedMethods
                .add(StringDecryptor.decrypt(new byte[] {}, 112));
        allBlockedMethods.addAll(primaryBlockedMethods);
        allBlockedMethods.add(StringDecryptor.decrypt(new byte[] {}, 48));
        allBlockedMethods.add(StringDecoder.decode(new byte[] {}, 193));
        allBlockedMethods.add(StringDecoder.decode(new byte[] {}, 80));
    }

    private SdkManager() {}

    public static SdkInitCallback getInitCallback(SdkManager manager) {
        return manager.initCallback;
    }

    /**
     * These static setters take the manager explicitly; ClientReadyListener uses them to store the
     * loaded clients.
     */
    public static ISdkClient setRealClient(SdkManager manager,
            ISdkClient client) {
        manager.realClient = client;
        return client;
    }

    public static ISdkClient setPendingClient(SdkManager manager,
            ISdkClient client) {
        manager.pendingClient = client;
        return client;
    }

    /**
     * Builds a dynamic proxy for ISdkClient whose handler never calls a client itself and returns
     * null for every method; the actual work is the MethodCall queued in sdkInitHelper.
     */
    private ISdkClient createProxyClient() {
        InvocationHandler handler = new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // A primary method that DoubleCallInterceptor reports as intercepted is logged and
                // dropped without being queued.
                if (getPrimaryBlockedMethods().contains(method.getName())) {
                    if (DoubleCallInterceptor
                            .intercept(method.toGenericString())) {
                        String msg =
                                StringDecoder.decode(new byte[] {}, 143)
                                        + method.toGenericString();
                        LOG.e(StringDecryptor.decrypt(new byte[] {}, 221),
                                msg);
                        return null;
                    }
                }

                String msg = StringDecryptor.decrypt(new byte[] {}, 180)
                        + method.toGenericString()
                        + StringDecryptor.decrypt(new byte[] {}, 50)
                        + Helpers.isDynamicEnv();
                LOG.d(StringDecoder.decode(new byte[] {}, 161), msg);
                String name = method.getName();
                // One named method sets to true the first RuntimeState flag, the same one that
                // initialize fills from config.isPassPrivacy(), using the current appType.
                if (TextUtils.equals(
                        StringDecryptor.decrypt(new byte[] {}, 200), name)) {
                    RuntimeState.getInstance().update(true, appType);
                }
                if (getBlockedMethods().contains(method.getName())) {
                    MiitIds.getDeviceAvalidIds(appContext);
                }
                MethodCall call = new MethodCall(method, args);
                sdkInitHelper.enqueue(call);
                // This is only a warning: the call stays queued even when no real client has been
                // loaded yet.
                if (realClient == null) {
                    String msg2 = StringDecryptor.decrypt(new byte[] {}, 218)
                            + method.toGenericString();
                    LOG.w(StringDecryptor.decrypt(new byte[] {}, 112), msg2);
                }
                return null;
            }
        };
        return (ISdkClient) Proxy.newProxyInstance(
                SdkManager.class.getClassLoader(),
                new Class<?>[] {ISdkClient.class}, handler);
    }

    public static SdkManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Creates the proxy on the first call and returns the same instance afterwards; initialize
     * calls this so the proxy exists before the client loads.
     */
    public ISdkClient getProxyClient() {
        if (proxyClient == null) {
            proxyClient = createProxyClient();
        }
        return proxyClient;
    }

    /**
     * Until the real client is stored, this falls back to the loader of SdkManager itself.
     */
    public ClassLoader getClientClassLoader() {
        if (realClient == null) {
            return SdkManager.class.getClassLoader();
        }
        return realClient.getClass().getClassLoader();
    }

    public static Set getPrimaryBlockedMethods() {
        return primaryBlockedMethods;
    }

    public static Set getBlockedMethods() {
        return allBlockedMethods;
    }

    /**
     * Replaces the process-wide default HttpsURLConnection verifier only when the disable flag
     * from ConfigUpdater does not equal a fixed value and the package name appears in the
     * whitelist string. Matching is by substring, so a whitelist containing "com.example.gamex"
     * also admits the package "com.example.game".
     */
    private void installHostnameVerifier(final Context context) {
        try {
            String disableFlag = ConfigUpdater.getInstance().getConfig(
                    StringDecoder.decode(new byte[] {}, 113),
                    StringDecoder.decode(new byte[] {}, 231));
            if (TextUtils.equals(disableFlag,
                    StringDecoder.decode(new byte[] {}, 16))) {
                return;
            }
            String whiteList = ConfigUpdater.getInstance().getConfig(
                    StringDecryptor.decrypt(new byte[] {}, 165), "");
            if (!whiteList.contains(context.getPackageName())) {
                return;
            }
            final String verifierList = ConfigUpdater.getInstance().getConfig(
                    StringDecoder.decode(new byte[] {}, 71), "");
            // The previous default is captured here so the replacement can defer to it when
            // sslVerifier throws.
            final HostnameVerifier platformVerifier =
                    HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Hosts found as a substring of the configured list are rejected outright,
                    // before any certificate check.
                    if (!TextUtils.isEmpty(verifierList) && verifierList.contains(hostname)) {
                        String message = StringDecryptor.decrypt(new byte[] {}, 122);
                        LOG.e(message,
                                StringDecoder.decode(new byte[] {}, 238));
                        return false;
                    }
                    try {
                        return sslVerifier.verify(hostname, session);
                    } catch (Exception ex) {
                        // The fallback rejects an empty hostname, a null session or an absent
                        // previous verifier.
                        if (TextUtils.isEmpty(hostname) || session == null
                                || platformVerifier == null) {
                            return false;
                        }
                        return platformVerifier.verify(hostname, session);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure is logged and swallowed, so initialize carries on.
            String error = StringDecryptor.decrypt(new byte[] {}, 119);
            LOG.e(error, StringDecoder.decode(new byte[] {}, 170), e);
        }
    }

    /**
     * ConfigUpdater.init must run before installHostnameVerifier, which reads its values. The
     * listener receives record and startMillis so the load phase is timed from the start of this
     * method.
     */
    public void initialize(final Context context, final String appId,
            final VivoConfigInfo config) {
        SdkGuard.verifySdkInterfaces();
        ConfigUpdater.getInstance().init(context);

        final StabilityRecord record = new StabilityRecord();
        long startMillis = System.currentTimeMillis();

        appContext = context.getApplicationContext();
        StabilityMonitor.getInstance().start(context);
        // Skipped once collectActivityInfo has run and released the tracker.
        if (activityCollector != null) {
            activityCollector.register(context);
        }
        config.appendToMap(configMap);
        appType = config.getAppType();
        RuntimeState.getInstance().update(config.isPassPrivacy(),
                config.getAppType());
        getProxyClient();
        installHostnameVerifier(context);

        final ClientLoader clientLoader = new ClientLoader();
        clientLoader.load(context,
                new ClientReadyListener(this, clientLoader, record, startMillis,
                        context, appId, config),
                config.getAppType());

        // Measures the time until load returns; clientLoadMillis and callbackMillis are filled in
        // separately by the listener and by InitFinishedCallback.
        record.totalMillis = System.currentTimeMillis() - startMillis;
    }

    public void setInitCallback(SdkInitCallback cb) {
        this.initCallback = cb;
    }

    public void putConfig(String key, String value) {
        configMap.put(key, value);
    }

    /**
     * Initializes through the pending client, which stays null until ClientReadyListener has run.
     * The inline callback only logs, and config.getInitCallback() is passed alongside it.
     */
    public void initWithConfig(Context context, String appId,
            VivoConfigInfo config) {
        config.appendToMap(configMap);
        sdkInitHelper.init(pendingClient, context, appId, configMap,
                new SdkInitCallback() {

                    @Override
                    public void onInitFinished() {
                        LOG.i(StringDecryptor.decrypt(new byte[] {}, 141),
                                StringDecoder.decode(new byte[] {}, 222));
                    }
                }, config.getInitCallback());
    }

    /**
     * Works like initWithConfig but targets the real client and uses the caller's callback.
     */
    public void initRealClient(Context context, String appId, VivoConfigInfo config, SdkInitCallback callback) {
        config.appendToMap(configMap);
        sdkInitHelper.init(realClient, context, appId, configMap, callback, config.getInitCallback());
    }

    /**
     * Builds a report map with a fixed entry, the key and a message entry, then hands it to
     * PayReporter together with package info.
     */
    public void sendReport(Context context, String key, String msg) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(StringDecryptor.decrypt(new byte[] {}, 43),
                StringDecryptor.decrypt(new byte[] {}, 163));
        data.put(StringDecoder.decode(new byte[] {}, 173), key);
        data.put(StringDecoder.decode(new byte[] {}, 124), msg);
        if (TextUtils.equals(StringDecoder.decode(new byte[] {}, 37), key)) {
            data.put(StringDecoder.decode(new byte[] {}, 124),
                    StringDecryptor.decrypt(new byte[] {}, 168));
        } else {
            data.put(StringDecoder.decode(new byte[] {}, 124),
                    StringDecryptor.decrypt(new byte[] {}, 251));
        }
        PayReporter.reportWithPackageInfo(data, context);
    }

    /**
     * One-shot: stops tracking on ctx, returns the activities collected since initialize and drops
     * the tracker, so later calls get an empty SparseArray.
     */
    public SparseArray<ActivityInfo> collectActivityInfo(Context ctx) {
        if (activityCollector == null) {
            return new SparseArray<ActivityInfo>();
        }
        activityCollector.unregister(ctx);
        SparseArray<ActivityInfo> map = activityCollector.getActivities();
        activityCollector = null;
        return map;
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first initialized, and class
     * initialization ensures only one is made even if several threads call getInstance first at
     * the same time.
     */
    public static class SingletonHolder {
        private static final SdkManager INSTANCE = new SdkManager();

        public static SdkManager getInstance() {
            return INSTANCE;
        }
    }
}
