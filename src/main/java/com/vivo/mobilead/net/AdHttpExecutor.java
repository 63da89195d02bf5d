/*
 * Runs one HTTP request described by a Request object and turns the outcome into either a parsed
 * result or a DataLoadError. The retry variant of doRequest calls the single-attempt variant in a
 * loop. The single attempt checks connectivity and the cipher state, opens the connection, writes
 * form-encoded parameters when method is 2, reads the response on HTTP 200, and hands it to the
 * Request for parsing and delivery. Every other outcome ends in a DataLoadError.
 */
package com.vivo.mobilead.net;

import android.net.Uri;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.VADLog;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class AdHttpExecutor extends RequestConstants {
    private static final String TAG = null;
    /**
     * Set once in the constructor; it supplies the URL, method, parameters, encoding and the parse
     * and delivery callbacks for every attempt.
     */
    private Request mRequest;

    public AdHttpExecutor(Request request) {
        mRequest = request;
    }

    private HttpURLConnection createUrlConnection(String url) throws IOException {
        URL u = new URL(url);
        // For https URLs the connection is set up through HttpUtils.defaultSSL12 before it is
        // returned; plain http connections are returned as opened.
        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
        if(connection instanceof HttpsURLConnection){
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
            HttpUtils.defaultSSL12(httpsURLConnection);
        }
        return connection;
    }




    /**
     * Only DataLoadError counts as a failed attempt. With retryTime 3, attempts run with counters
     * 0, 1 and 2, and the third failure leads to the final throw. With retryTime 0 or less, no
     * request is made and the error is thrown at once.
     */
    public Object doRequest(int retryTime) throws DataLoadError {
        int currentRetryTime = 0;
        while (currentRetryTime < retryTime) {
            VADLog.d(StringDecryptor.decrypt2(new byte[]{}, 157), StringDecryptor.decrypt2(new byte[]{}, 126) + currentRetryTime);
            try {
                return doRequest();
            }catch (DataLoadError e){
                VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 16), StringDecoder.decrypt2(new byte[]{}, 88));
                currentRetryTime++;
            }
        }
        throw new DataLoadError(40216, StringDecoder.decrypt2(new byte[]{}, 113));

    }
    public Object doRequest() throws DataLoadError {
        // The connectivity check runs only when the helper has a context; with a null context the
        // request goes ahead unchecked.
        if (VivoAdHelper.from().getContext() !=null && NetUtils.isConnectNull(VivoAdHelper.from().getContext())){
            throw new DataLoadError(40216, StringDecoder.decrypt2(new byte[]{}, 232));
        }
        String serverURL = mRequest.getUrl();

        // A request that needs ciphering but whose ciphering did not succeed fails with code
        // 402127 before any connection is opened.
        if (mRequest.isNeedCiper()){
            if (!mRequest.isCiperSuccess()){
                throw new DataLoadError(402127, StringDecoder.decrypt2(new byte[]{}, 41));
            }
        }
        VADLog.d(StringDecoder.decrypt2(new byte[]{}, 99), StringDecoder.decrypt2(new byte[]{}, 198) + serverURL + StringDecryptor.decrypt2(new byte[]{}, 199));

        int method = mRequest.getMethod();
        Uri.Builder builder = new Uri.Builder();
        // Only method 2 collects parameters. A null parameter map is treated as empty, so the body
        // is then an empty encoded query.
        if (method == 2) {
            Map<String, String> params = mRequest.getParams();
            if (params == null) {
                params = new HashMap<>();
            }
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String postData = builder.build().getEncodedQuery();
        VADLog.d(StringDecoder.decrypt2(new byte[]{}, 23), StringDecoder.decrypt2(new byte[]{}, 244) + serverURL);

        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        BufferedOutputStream bos = null;

        try {
            connection = createUrlConnection(serverURL);
            // Each timeout is 10000 ms, so a single attempt can wait up to 10 seconds to connect
            // and up to 10 seconds per read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (method == 2) {
                connection.setDoOutput(true);
                // Fixed-length streaming sends the body without buffering it all inside the
                // connection, and it needs the byte count before anything is written.
                connection.setFixedLengthStreamingMode(postData.getBytes().length);
                connection.setRequestMethod(StringDecoder.decrypt2(new byte[]{}, 33));
                out = connection.getOutputStream();
                bos = new BufferedOutputStream(out);
                bos.write(postData.getBytes(mRequest.getParamsEncoding()));
                bos.flush();
                bos.close();
                // streams that were closed successfully are not closed again in finally
                bos = null;
                out.close();
                out = null;
            } else if (method == 1) {
                connection.setRequestMethod(StringDecryptor.decrypt2(new byte[]{}, 228));
            }
            // Reading the header fields sends the request and reads the response headers, so this
            // must come after the body is written.
            Map<String, String> headers = HttpUtils.convertHeaders(connection.getHeaderFields());
            int code = connection.getResponseCode();
            VADLog.d(StringDecoder.decrypt2(new byte[]{}, 94), StringDecoder.decrypt2(new byte[]{}, 209) + code);
            // Only status 200 yields a result; any other code is logged and falls through to the
            // DataLoadError at the end.
            if (code == HttpURLConnection.HTTP_OK){
                in = connection.getInputStream();
                DataLoadResponse response = new DataLoadResponse(in, headers);
                Object obj = mRequest.parseNetworkResponse(response);
                // A null parse result is not delivered but is still returned as a success, so
                // retries stop.
                if (obj != null){
                    mRequest.deliveryResponse(obj);
                }
                return obj;
            }else {
                VADLog.d(StringDecoder.decrypt2(new byte[]{}, 113), StringDecoder.decrypt2(new byte[]{}, 219) + "false");
            }
        }catch (EOFException ex){
            // EOFException is caught before IOException because it is a subclass; both are only
            // logged, and the method then throws at the end.
            VADLog.e(StringDecoder.decrypt2(new byte[]{}, 202), StringDecoder.decrypt2(new byte[]{}, 163), ex);
        } catch (IOException ex) {
            VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 253), StringDecryptor.decrypt2(new byte[]{}, 17), ex);
        }catch (Exception ex){
            VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 121), StringDecryptor.decrypt2(new byte[]{}, 128), ex);
        } finally {

            // Streams are closed only if still open, with each close failure logged so the
            // remaining cleanup still runs, and the connection is disconnected last.
            if (bos != null){
                try {
                    bos.close();
                }catch (Exception ex){
                    VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 36), StringDecoder.decrypt2(new byte[]{}, 118) + ex);
                }
            }
            if (out != null){
                try {
                    out.close();
                }catch (Exception ex){
                    VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 225), StringDecoder.decrypt2(new byte[]{}, 142) + ex);
                }
            }
            if (in != null){
                try {
                    in.close();
                }catch (Exception ex){
                    VADLog.e(StringDecoder.decrypt2(new byte[]{}, 219), StringDecoder.decrypt2(new byte[]{}, 180) + ex);
                }
            }
            if (connection != null){
                connection.disconnect();
            }
        }
        // Reached after a non-200 status or any caught exception; code 40216 is the same one the
        // retry loop uses when it gives up.
        throw new DataLoadError(40216, StringDecryptor.decrypt2(new byte[]{}, 192));
    }
}
