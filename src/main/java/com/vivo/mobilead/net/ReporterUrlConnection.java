/*
 * Sends one request to a URL and reports whether the server answered with a status from 200 to
 * 399. The connection comes from createUrlConnection and gets timeouts, a decrypted method name
 * and a header whose value comes from PrivacyHelper; then getResponseCode sends it. Every
 * exception is logged and leaves the result false, and the finally block disconnects whenever a
 * connection was opened.
 */
package com.vivo.mobilead.net;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.PrivacyHelper;
import com.vivo.mobilead.util.StreamUtility;
import com.vivo.mobilead.util.VADLog;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class ReporterUrlConnection extends RequestConstants {
    private static final String TAG = null;

    public boolean doRequestReport(String httpUrl) {
        boolean result = false;
        // Returns false without connecting only when a context exists and reports no connectivity;
        // with a null context the request is still attempted.
        if (VivoAdHelper.from().getContext() != null && NetUtils.isConnectNull(VivoAdHelper.from().getContext())) {
            return result;
        }
        HttpURLConnection url = null;
        URL postUrl = null;

        try {
            postUrl = new URL(httpUrl);
            url = createUrlConnection(postUrl);
            url.setConnectTimeout(10000);
            url.setReadTimeout(10000);
            url.setDoOutput(false);
            url.setUseCaches(false);
            url.setRequestMethod(StringDecryptor.decrypt2(new byte[] {}, 255));
            url.setRequestProperty(StringDecryptor.decrypt2(new byte[] {}, 154),
                    PrivacyHelper.from().getVivoUa());
            // This call does the connect and send, so every setting above must come before it; a
            // reply with no valid status line gives -1, which fails the range check.
            int responseCode = url.getResponseCode();
            VADLog.d(StringDecryptor.decrypt2(new byte[] {}, 143),
                    StringDecoder.decode(new byte[] {}, 39) + responseCode);
            // Redirects count as success: 302 gives true, while 404 or 500 leave false.
            if (responseCode >= 200 && responseCode <= 399) {
                result = true;
            }
        } catch (EOFException e) {
            VADLog.e(StringDecryptor.decrypt2(new byte[] {}, 95),
                    StringDecoder.decode(new byte[] {}, 0), e);
        } catch (IOException e) {
            VADLog.e(StringDecryptor.decrypt2(new byte[] {}, 59),
                    StringDecoder.decode(new byte[] {}, 56), e);
        } catch (Exception e) {
            VADLog.e(StringDecryptor.decrypt2(new byte[] {}, 121),
                    StringDecoder.decode(new byte[] {}, 164), e);
        } finally {
            try {
                StreamUtility.closeQuietly(new Closeable[] { null });
                StreamUtility.closeQuietly(new Closeable[] { null });
                // url stays null when the URL constructor or openConnection threw, so there is
                // nothing to disconnect.
                if (url != null) {
                    url.disconnect();
                }
            } catch (Exception e) {
                VADLog.e(StringDecoder.decode(new byte[] {}, 173),
                        StringDecryptor.decrypt2(new byte[] {}, 241) + e);
            }
        }
        return result;
    }

    /**
     * HTTPS connections are passed to HttpUtils.defaultSSL12 before being returned, and plain HTTP
     * ones come back as opened; nothing connects here.
     */
    private HttpURLConnection createUrlConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            HttpUtils.defaultSSL12((HttpsURLConnection) connection);
        }
        return connection;
    }
}
