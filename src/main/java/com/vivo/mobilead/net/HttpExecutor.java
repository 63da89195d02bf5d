package com.vivo.mobilead.net;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.StreamUtility;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * Runs one Request over HttpURLConnection and posts exactly one outcome, either a parsed object or
 * a DataLoadError, to the Request through the given Handler.
 */
public class HttpExecutor extends RequestConstants {

    private static final String TAG = null;

    /**
     * Supplies the URL, method, params, encoding and parser, and receives the final callback.
     */
    private Request mRequest;
    /**
     * Every outcome is posted here; if it is null, neither response nor error reaches the Request.
     */
    private Handler mUIHandler;

    public HttpExecutor(Request request,Handler handler) {
        mRequest = request;
        mUIHandler = handler;
    }

    public void performRequest(boolean inLine) {
        doRequest(inLine);
    }

    /**
     * Every return path ends in exactly one deliverError or deliverResponse call, so callers get a
     * single callback per run. The early checks (no connectivity, failed cipher, param encoding
     * failure) return before any connection is opened.
     */
    public void doRequest(final boolean inLine) {
        // The connectivity check is skipped when no Context is available, so the request is then
        // attempted anyway.
        if (VivoAdHelper.from().getContext() != null && NetUtils.isConnectNull(VivoAdHelper.from().getContext())) {
            deliverError(new DataLoadError(40216, StringDecoder.decode(new byte[]{}, 89)));
            return;
        }
        String url = mRequest.getUrl();
        if (mRequest.isNeedCiper() && !mRequest.isCiperSuccess()) {
            deliverError(new DataLoadError(402127, StringDecoder.decode(new byte[]{}, 86)));
            return;
        }
        int method = mRequest.getMethod();
        Uri.Builder builder = new Uri.Builder();

        // Only method 2 builds a body; for other methods contentString stays empty and is never
        // written.
        if (method == 2) {
            Map<String, String> params;
            params = mRequest.getParams();
            // Null params are treated as empty, which yields a null query and hence an empty body
            // of length 0.
            if (params == null) {
                params = new HashMap<String, String>();
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with an empty key or value are dropped rather than sent with an empty
                // side.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                VADLog.d(StringDecoder.decode(new byte[]{}, 249), StringDecryptor.decrypt(new byte[]{}, 101) + key
                        + StringDecoder.decode(new byte[]{}, 59) + value.length()
                        + StringDecryptor.decrypt(new byte[]{}, 17) + value);

                String encodeKey, encodeValue;
                try {
                    encodeKey = URLEncoder.encode(key, StringDecoder.decode(new byte[]{}, 115));
                    encodeValue = URLEncoder.encode(value, StringDecryptor.decrypt(new byte[]{}, 99));
                    VADLog.d(StringDecoder.decode(new byte[]{}, 92),
                            StringDecoder.decode(new byte[]{}, 144) + encodeValue.length());
                } catch (Exception e) {
                    e.printStackTrace();
                    // One failing entry aborts the whole request with an error; entries already
                    // appended are discarded.
                    deliverError(new DataLoadError(40215, StringDecoder.decode(new byte[]{}, 65)));
                    return;
                }
                builder.appendQueryParameter(encodeKey, encodeValue);
            }
        }

        String contentString = builder.build().getQuery();
        if (contentString == null) {
            contentString = "";
        }

        new HashMap<String, String>();

        VADLog.d(StringDecryptor.decrypt(new byte[]{}, 211), StringDecoder.decode(new byte[]{}, 48) + url);

        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        OutputStream os = null;
        InputStream in = null;
        Object object = null;
        try {
            urlConnection = createUrlConnection(url);
            // Connect and read each time out after 10 * 1000 = 10000 ms; a timeout surfaces as an
            // IOException below and ends as an error callback.
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            boolean isDownload = false;

            switch (method) {
                case 2:
                    urlConnection.setDoOutput(true);
                    // Fixed-length streaming needs exactly this many bytes to be written, so the
                    // length is taken from the same query string written just below.
                    urlConnection.setFixedLengthStreamingMode(contentString.getBytes().length);
                    urlConnection.setRequestMethod(StringDecoder.decode(new byte[]{}, 45));
                    os = urlConnection.getOutputStream();
                    out = new BufferedOutputStream(os);
                    out.write(contentString.getBytes(mRequest.getParamsEncoding()));
                    out.flush();
                    out.close();
                    os.close();
                    break;
                case 1:
                    urlConnection.setRequestMethod(StringDecryptor.decrypt(new byte[]{}, 142));
                    break;
                default:
                    break;

            }

            // Reading header fields forces the request to be sent and the response status line and
            // headers to be read before the code is checked.
            final Map<String, String> responseHeaders = HttpUtils.convertHeaders(urlConnection.getHeaderFields());
            int responseCode = urlConnection.getResponseCode();
            // Any status other than 200 leaves object null, which is reported as the generic error
            // after cleanup.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = urlConnection.getInputStream();
                DataLoadResponse response = new DataLoadResponse(in, responseHeaders);
                try {
                    object = mRequest.parseNetworkResponse(response);
                } catch (DataLoadError dataLoadError) {
                    VADLog.e(StringDecryptor.decrypt(new byte[]{}, 165),
                            StringDecryptor.decrypt(new byte[]{}, 61) + dataLoadError);
                }
            }
            VADLog.d(StringDecryptor.decrypt(new byte[]{}, 124), StringDecryptor.decrypt(new byte[]{}, 195) + isDownload);

        } catch (EOFException ex) {
            ex.printStackTrace();

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                StreamUtility.closeQuietly(out);
                StreamUtility.closeQuietly(os);
                StreamUtility.closeQuietly(in);
                // urlConnection is null when the URL or openConnection call failed, so disconnect
                // is guarded.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                VADLog.e(StringDecoder.decode(new byte[]{}, 79), StringDecryptor.decrypt(new byte[]{}, 239) + e);
            }
        }
        // A null object stands for every failed path after the connection step (I/O error, non-200
        // status, parse error, or a parser returning null).
        if (object == null) {
            deliverError(new DataLoadError(40216, StringDecoder.decode(new byte[]{}, 199)));
        } else {
            deliverResponse(object);
        }
    }

    /**
     * HTTPS connections are passed to HttpUtils.defaultSSL12 before being returned; plain HTTP
     * connections are returned unchanged.
     */
    private HttpURLConnection createUrlConnection(String url) throws IOException {
        URL u = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
        if (urlConnection instanceof HttpsURLConnection) {
            HttpUtils.defaultSSL12((HttpsURLConnection) urlConnection);
        }
        return urlConnection;
    }

    /**
     * Hands the result to the Request on the Handler's thread, so doRequest may run on a worker
     * thread while callbacks run where the Handler's Looper runs.
     */
    private void deliverResponse(final Object response) {
        if (mRequest != null) {
            if (mUIHandler != null) {
                mUIHandler.post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        mRequest.deliveryResponse(response);
                    }
                });
            }

        }
    }

    /**
     * Posts the error the same way as deliverResponse; with a null Handler or Request the error is
     * dropped silently.
     */
    private void deliverError(final DataLoadError error) {
        if (mRequest != null) {
            if (mUIHandler != null) {
                mUIHandler.post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        mRequest.deliveryError(error);
                    }
                });
            }

        }
    }

}
