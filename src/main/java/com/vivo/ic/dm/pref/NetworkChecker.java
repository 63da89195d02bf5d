/*
 * Decides whether the current network gives real access by fetching a probe URL, following
 * redirects and matching the body against PATTERNS, and caches the result per network. Two
 * singletons exist, in mode 1 and mode 2, and the mode goes to checkAllowed and ConnectionFactory.
 * refresh marks the checker RUNNING and runs the probe inline or on a ThreadManager thread. The
 * probe stores SUCCEEDED or FAILED plus the current network id under lock and then calls
 * notifyAll. awaitResult either reuses a FAILED result for an unchanged network or starts refresh
 * and waits up to five seconds on that lock.
 */
package com.vivo.ic.dm.pref;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import android.util.Log;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.network.ConnectionFactory;
import com.vivo.ic.dm.thread.ThreadManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NetworkChecker {

    public static final String TAG = StringDecoder.decode(new byte[]{}, 241);

    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, 39);

    private static final String LOG_PREFIX = StringDecryptor.decrypt2(new byte[]{}, 219);
    /**
     * Regexes compiled case-insensitively and searched in a 200 or 204 body; the first find()
     * makes the probe succeed, and the array order decides which one is logged.
     */
    private static final String[] PATTERNS = new String[]{};


    /**
     * Guards the state and ssid writes at the end of a probe, and is the monitor awaitResult waits
     * on.
     */
    private final Object lock = new Object();

    /**
     * IDLE, RUNNING, FAILED and SUCCEEDED form the probe lifecycle; a probe moves IDLE or a
     * finished state to RUNNING, then to FAILED or SUCCEEDED.
     */
    public static final int STATE_IDLE = 0;
    private static final int STATE_NONE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_SUCCEEDED = 3;

    /**
     * Applied to both the connect and the read timeout of every probe connection.
     */
    private static final int TIMEOUT_MS = 6000;

    /**
     * Compared against the counter that redirects also raise, so after two redirects a single
     * timeout already ends the probe.
     */
    private static final int MAX_RETRIES = 3;
    private static final int MAX_OPERATOR_DIGITS = 6;

    /**
     * Caps the number of Location hops that followRedirect will follow in one probe.
     */
    public static final int MAX_REDIRECTS = 7;

    private static NetworkChecker instance;
    private static NetworkChecker altInstance;

    /**
     * null means not yet resolved, so checkAllowed builds it from ConfigManager; an empty string
     * means no URL is available, and checkAllowed then returns false without another lookup.
     */
    public String probeUrl = null;

    private int mode;
    /**
     * Volatile because refresh and refreshIfIdle read it without holding lock while the probe
     * thread writes it.
     */
    private volatile int state = STATE_IDLE;
    /**
     * Network id (Wi-Fi SSID or carrier code) seen when the last probe finished; awaitResult
     * compares it with the current id.
     */
    private String ssid = null;

    private NetworkChecker(int mode) {
        this.mode = mode;
        // The URL is preset unless the looked-up value equals one specific string; in that case
        // probeUrl stays null and is built lazily from config.
        final String disable = resolveProperty(StringDecryptor.decrypt2(new byte[]{}, 147), StringDecoder.decode(new byte[]{}, 66));
        if (!disable.equals(StringDecoder.decode(new byte[]{}, 173))) {
            probeUrl = StringDecoder.decode(new byte[]{}, 85);
        }
    }

    public void refreshIfIdle(Context context) {
        if (state == STATE_IDLE) {
            refresh(context);
        }
    }

    /**
     * Returns false right away if DownloadManager is not initialised. A cached result is reused
     * only when it is FAILED for the same network id. A SUCCEEDED result, a different id or a
     * first call all trigger refresh.
     */
    public boolean awaitResult(Context context) {
        if (!DownloadManager.getInstance().isInit()) {
            return false;
        }

        final String id = resolveNetworkId(context);
        if (ssid == null || !ssid.equals(id) || state != STATE_FAILED) {
            refresh(context);
            // Off the main thread refresh has already run the probe inline, so the state is final
            // and the wait is skipped. On the main thread the probe is posted, and this waits at
            // most 5000 ms. A state still RUNNING after the timeout makes the method return false.
            synchronized (lock) {
                if (state != STATE_FAILED && state != STATE_SUCCEEDED) {
                    try {
                        lock.wait(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return state == STATE_SUCCEEDED;
    }

    /**
     * The mode parameter shadows the field. Mode 2 probes whatever the network type. Other modes
     * return false on mobile data and probe only on a connected Wi-Fi network.
     */
    private boolean checkAllowed(Context context, int mode) {
        if (probeUrl == null) {
            final String ip = ConfigManager.getInstance().getValue(StringDecoder.decode(new byte[]{}, 154), null);
            if (ip == null) {
                probeUrl = "";
            } else {
                probeUrl = StringDecryptor.decrypt2(new byte[]{}, 170) + ip +
                        StringDecoder.decode(new byte[]{}, 200);
            }

        }
        if (TextUtils.isEmpty(probeUrl)) {
            return false;
        }

        if (mode == 2) {

            return probeRedirects(mode);
        }

        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 20));

        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return false;
        } else if (info != null && info.getState() == NetworkInfo.State.CONNECTED
                && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return probeRedirects(mode);
        }

        return false;
    }

    /**
     * Loads a class by name, calls its static one-String method with key, and falls back to def on
     * any Throwable or on a null or empty result.
     */
    private static String resolveProperty(String key, String def) {
        String ret = def;

        try {
            Class clazz = Class.forName(StringDecoder.decode(new byte[]{}, 125));
            String methodName = StringDecryptor.decrypt2(new byte[]{}, 240);
            Method method = clazz.getMethod(methodName, new Class[]{String.class});
            ret = (String) method.invoke(null, key);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if ((ret == null) || (ret.length() == 0)) {
            ret = def;
        }

        return ret;
    }

    /**
     * Returns null for a null context or an unexpected exception, and "0" when the service is
     * missing or the SIM operator is shorter than five characters. Of the first six characters it
     * skips leading non-digits and stops at the first non-digit after a digit, so "a460x1" yields
     * "460".
     */
    private String getCarrierCode(Context context) {
        if (context == null) {
            return null;
        }

        try {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{102, 120, 100, 52, 70, 110, 77, 61, 10}, 15));
            if (tm == null) {
                return String.valueOf(0);
            }

            String operator = tm.getSimOperator();
            if (operator == null || operator.length() < 5) {
                return String.valueOf(0);
            }

            StringBuilder code = new StringBuilder();
            try {
                int len = operator.length() > MAX_OPERATOR_DIGITS ? MAX_OPERATOR_DIGITS : operator.length();
                for (int i = 0; i < len; i++) {
                    if (!Character.isDigit(operator.charAt(i))) {
                        if (code.length() > 0) {
                            break;
                        }
                        continue;
                    }
                    code.append(operator.charAt(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return String.valueOf(0);
            }
            return code.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an SSID only when the active network is Wi-Fi; any missing service, info or
     * exception gives null.
     */
    private String getWifiSsid(Context context) {
        if (context == null) {
            return null;
        }

        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 181));
            if (connManager == null) {
                return null;
            }

            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info == null || ConnectivityManager.TYPE_WIFI != info.getType()) {
                return null;
            }

            WifiManager wifiManager =
                    (WifiManager) context.getApplicationContext()
                            .getSystemService(StringDecryptor.decrypt2(new byte[]{}, 132));
            if (wifiManager == null) {
                return null;
            }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return null;
            }

            return wifiInfo.getSSID();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Wi-Fi takes priority: the carrier code is the id only when no SSID is available.
     */
    private String resolveNetworkId(Context context) {
        final String id = getWifiSsid(context);
        return TextUtils.isEmpty(id) ? getCarrierCode(context) : id;
    }


    /**
     * Double-checked creation of the mode-1 singleton; getAltInstance does the same for mode 2.
     */
    public static NetworkChecker getInstance() {
        if (instance == null) {
            synchronized (NetworkChecker.class) {
                if (instance == null) {
                    instance = new NetworkChecker(1);
                }
            }
        }

        return instance;
    }

    public static NetworkChecker getAltInstance() {
        if (altInstance == null) {
            synchronized (NetworkChecker.class) {
                if (altInstance == null) {
                    altInstance = new NetworkChecker(2);
                }
            }
        }

        return altInstance;
    }

    public void refresh(final Context context) {

        if (!DownloadManager.getInstance().isInit()) {
            return;
        }

        // A probe already in flight is not duplicated; callers of awaitResult then wait on its
        // notifyAll.
        if (state == STATE_RUNNING) {
            String tips = StringDecoder.decode(new byte[]{}, 126) + mode;
            Log.i(StringDecryptor.decrypt2(new byte[]{}, 165), tips);
            return;
        }

        state = STATE_RUNNING;

        Runnable checker = new Runnable() {
            @Override
            public void run() {
                boolean check = checkAllowed(context, mode);
                synchronized (lock) {
                    // state and ssid are set together under lock before notifyAll, so a woken
                    // waiter sees a matching pair.
                    state = check ? STATE_SUCCEEDED : STATE_FAILED;
                    ssid = resolveNetworkId(context);
                    Log.i(StringDecryptor.decrypt2(new byte[]{}, 85), StringDecoder.decode(new byte[]{}, 55) + ssid + StringDecryptor.decrypt2(new byte[]{}, 197) + state);
                    lock.notifyAll();
                }
            }
        };

        // Network I/O is kept off the main thread by posting; any other thread runs the probe
        // synchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadManager.getInstance().post2(checker, StringDecryptor.decrypt2(new byte[]{}, 18));
        } else {
            checker.run();
        }
    }

    /**
     * Loops until readResponse returns normally, with at most 10 passes. Each RedirectSignal means
     * followRedirect has updated ProbeState.currentUrl, and the next pass opens that URL. Any
     * other exception ends the probe with false. A null connection from the factory also returns
     * false.
     */
    private boolean probeRedirects(int mode) {
        ProbeState state = new ProbeState();
        state.originalUrl = state.currentUrl = probeUrl;

        boolean allowed = false;
        boolean done = false;
        int retries = 0;
        HttpURLConnection conn = null;
        // 重定向与超时共用计数，最多尝试10次
        while (!done && retries < 10) {
            try {
                try {
                    conn = openConnection(state.currentUrl, mode);
                    if (conn == null) {
                        return false;
                    }

                    allowed = readResponse(state, conn);
                    done = true;
                } catch (RedirectSignal e) {
                    Log.i(StringDecryptor.decrypt2(new byte[]{}, 186), StringDecoder.decode(new byte[]{}, 177) + retries);
                    retries += 1;
                } catch (SocketTimeoutException e) {
                    Log.i(StringDecoder.decode(new byte[]{}, 188), StringDecoder.decode(new byte[]{}, 174) + retries);
                    // Timeouts share the retries counter with redirects and end the loop once it
                    // reaches MAX_RETRIES.
                    retries += 1;
                    if (retries >= MAX_RETRIES) {
                        done = true;
                        allowed = false;
                    }
                } finally {
                    if (conn != null) {
                        // Each pass disconnects its connection before the next URL is opened.
                        conn.disconnect();
                    }
                }
            } catch (Exception e) {
                String info = StringDecoder.decode(new byte[]{}, 1) + e;

                Log.i(StringDecryptor.decrypt2(new byte[]{}, 227), info);
                e.printStackTrace();
                allowed = false;
                break;
            }
        }
        String tips = StringDecryptor.decrypt2(new byte[]{}, 241) + allowed + StringDecryptor.decrypt2(new byte[]{}, 240) + this.mode;
        Log.i(StringDecryptor.decrypt2(new byte[]{}, 136), tips);
        return allowed;
    }

    /**
     * Only configures the connection; the network exchange starts later, in readResponse's
     * getResponseCode.
     */
    private HttpURLConnection openConnection(String url, int mode) throws IOException {
        HttpURLConnection conn =
                (HttpURLConnection) ConnectionFactory.getInstance().openConnection(new URL(url), null, mode);

        if (conn == null) {
            return null;
        }

        conn.setConnectTimeout(NetworkChecker.TIMEOUT_MS);
        conn.setReadTimeout(NetworkChecker.TIMEOUT_MS);
        conn.setRequestProperty(StringDecryptor.decrypt2(new byte[]{}, 62), StringDecoder.decode(new byte[]{}, 180));
        conn.setRequestProperty(StringDecoder.decode(new byte[]{}, 12), StringDecryptor.decrypt2(new byte[]{}, 138));
        conn.setDoOutput(true);
        conn.setDoInput(true);

        return conn;
    }

    /**
     * A 200 or 204 body is read line by line with line breaks dropped and searched for PATTERNS,
     * so an empty 204 gives false. A 301, 302, 303 or 307 goes to followRedirect, which may throw
     * RedirectSignal. Any other code gives false.
     */
    private boolean readResponse(ProbeState state, HttpURLConnection conn) throws RedirectSignal {
        InputStream in = null;
        BufferedReader reader = null;

        try {
            boolean allowed = false;

            int responseCode = conn.getResponseCode();
            Log.d(StringDecryptor.decrypt2(new byte[]{}, 85), StringDecryptor.decrypt2(new byte[]{}, 236) + responseCode);
            if (responseCode != HttpURLConnection.HTTP_NO_CONTENT &&
                    responseCode != HttpURLConnection.HTTP_OK) {
                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                        responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                        responseCode == HttpURLConnection.HTTP_SEE_OTHER ||
                        responseCode == 307) {
                    followRedirect(state, conn, responseCode);
                }
            } else {
                in = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in, StringDecoder.decode(new byte[]{}, 160)));
                StringBuilder sb = new StringBuilder();
                String line = null;

                while (null != (line = reader.readLine())) {
                    sb.append(line);
                }

                String respContent = sb.toString();

                Log.d(StringDecryptor.decrypt2(new byte[]{}, 162), StringDecryptor.decrypt2(new byte[]{}, 72) + respContent);

                boolean matched = false;
                if (!TextUtils.isEmpty(respContent)) {
                    for (int i = 0; i < PATTERNS.length; i++) {
                        Pattern pattern = Pattern.compile(PATTERNS[i], Pattern.CASE_INSENSITIVE);
                        final Matcher matcher = pattern.matcher(respContent);
                        if (matcher.find()) {
                            Log.d(StringDecryptor.decrypt2(new byte[]{}, 144), StringDecryptor.decrypt2(new byte[]{}, 143) + matcher.group());
                            matched = true;
                            break;
                        }
                    }
                }

                if (matched) {
                    allowed = true;
                }
            }


            return allowed;
        } catch (SSLPeerUnverifiedException e) {
            Log.i(StringDecryptor.decrypt2(new byte[]{}, 105), StringDecoder.decode(new byte[]{}, 114) + e);
            return true;
        } catch (IOException e) {
            Log.i(StringDecoder.decode(new byte[]{}, 92), StringDecryptor.decrypt2(new byte[]{}, 119) + e);
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns normally, so readResponse reports false and the probe ends, when the limit is
     * reached, the Location header is empty or it cannot be parsed. Otherwise it records the new
     * target and throws.
     */
    private void followRedirect(ProbeState state, HttpURLConnection conn, int responseCode) throws RedirectSignal {

        String description = StringDecryptor.decrypt2(new byte[]{}, 148) + responseCode;
        Log.i(StringDecryptor.decrypt2(new byte[]{}, 29), description);

        if (state.redirectCount >= MAX_REDIRECTS) {
            return;
        }

        String location = conn.getHeaderField(StringDecoder.decode(new byte[]{}, 80));
        if (TextUtils.isEmpty(location)) {
            return;
        }

        String info = StringDecryptor.decrypt2(new byte[]{}, 21) + location;
        Log.d(StringDecoder.decode(new byte[]{}, 23), info);

        try {
            // Relative locations are resolved against originalUrl, not currentUrl, so a relative
            // hop after a cross-host redirect points back to the first host.
            URI source = new URI(state.originalUrl);
            URI target = new URI(location);
            URI result = source.resolve(target);
            location = result.toString();
        } catch (URISyntaxException e) {
            Log.d(StringDecryptor.decrypt2(new byte[]{}, 165), StringDecoder.decode(new byte[]{}, 230) + location + StringDecoder.decode(new byte[]{}, 5) + state.originalUrl);
            return;
        }

        state.redirectCount += 1;
        state.currentUrl = location;

        throw new RedirectSignal();
    }

    /**
     * Mutable per-probe record, created fresh by each probeRedirects call and shared by
     * readResponse and followRedirect.
     */
    public static class ProbeState {
        public int redirectCount;
        public String currentUrl;
        public String originalUrl;

        private ProbeState() {
        }
    }

    // 抛出后由 probeRedirects 按新的 currentUrl 重试
    public static class RedirectSignal extends Throwable {
        /**
         * Extends Throwable, not Exception, so the catch-all Exception handler in probeRedirects
         * never catches it and each method that passes it on must declare it.
         */
        private RedirectSignal() {
        }
    }
}
