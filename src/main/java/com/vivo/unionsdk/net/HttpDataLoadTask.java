/*
 * Runs one HTTP request in SafetyTask's doTask and reports the outcome through a DataLoadCallback.
 * doTask opens the connection, sets method and timeout, adds a signature entry to the parameters
 * and writes them as a form or JSON body, then either parses a successful JSON reply with the
 * DataParser or, for a StreamCallback, hands over the raw response stream. Failures map to
 * DataLoadError2 codes 0, 1 or 2, and a failed stream close reports a null error.
 */
package com.vivo.unionsdk.net;

import android.text.TextUtils;

import com.vivo.unionsdk.auth.SdkInitializer;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public class HttpDataLoadTask extends SafetyTask {

    /**
     * The same map the caller passed in; doTask puts the signature entry into it, so the caller
     * sees that change.
     */
    private HashMap<String, String> params;
    private String url;
    private DataLoadCallback callback;
    private static final Charset utf8Charset = StandardCharsets.UTF_8;
    private DataParser parser;
    /**
     * Value 1 selects one request verb; every other value selects the other.
     */
    private int requestMethod = 0;
    /**
     * When true, the body is sent as a JSON object and an extra request header is set.
     */
    private boolean jsonRequest = false;

    public HttpDataLoadTask(HashMap<String, String> params, int requestMethod, String url, DataLoadCallback callback, DataParser parser) {
        this.params = params;
        this.url = url;
        this.callback = callback;
        this.parser = parser;
        this.requestMethod = requestMethod;
    }

    /**
     * Joins URL-encoded key=value pairs, each followed by '&', so {a: "x y"} gives "a=x+y&". Null
     * values become empty, and an encoding failure yields an empty body.
     */
    private String encodeParams(Map<String, String> valuePairs) {
        StringBuilder encodedData = new StringBuilder();
        String value;
        try {
            for (Map.Entry<String, String> entry : valuePairs.entrySet()) {
                encodedData.append(URLEncoder.encode(entry.getKey(), utf8Charset.name()))
                           .append('=');
                value = entry.getValue();
                if (value != null)
                    value = URLEncoder.encode(value, utf8Charset.name());
                else   // handle null values
                    value = "";
                encodedData.append(value)
                           .append('&');
            }
        }
        catch (UnsupportedEncodingException ue) {
            return "";
        }
        return encodedData.toString();
    }

    @Override
    public void doTask() {
        // With the SDK disabled the task ends at once and no callback method is called.
        if (!SdkInitializer.getInstance().isEnabled()) {
            return;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection)(new URL(url).openConnection());
            if (requestMethod == 1) {
                conn.setRequestMethod(StringDecoder.decode(new byte[]{}, 253));
            } else {
                conn.setRequestMethod(StringDecoder.decode(new byte[]{}, 141));
            }
            // 5000 ms bounds the wait to connect.
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setInstanceFollowRedirects(true);
            if (jsonRequest) {
                conn.setRequestProperty(StringDecoder.decode(new byte[]{}, 43), StringDecoder.decode(new byte[]{}, 80));
            }

            if (params != null) {
                String signParamKey = null;
                String signParamValue = null;
                // Only the first two entries of the returned array are used, as key and value; a
                // shorter array or an empty key or value means no signature is added.
                String[] signParams = UrlHelpers.getSignParamForPostRequest(params);
                if (signParams.length > 1) {
                    signParamKey = signParams[0];
                    signParamValue = signParams[1];
                }

                //将签名参数放入请求参数里
                if (!TextUtils.isEmpty(signParamKey) && !TextUtils.isEmpty(signParamValue)) {
                    params.put(signParamKey, signParamValue);
                }
                // The body is written only when params is non-null; a null map sends the request
                // with no body.
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                if (jsonRequest) {
                    JSONObject jsonObject = new JSONObject(params);
                    out.write(jsonObject.toString());
                } else {
                    out.write(encodeParams(params));
                }
                out.flush();
                out.close();
            }

            // A non-null parser is also required for the read path; with no parser even a 200
            // reply goes to the branch below.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && parser != null) {
                in = conn.getInputStream();
            } else {
                // A null callback also takes this branch, since instanceof is false for null,
                // hence the inner null check.
                if (!(callback instanceof StreamCallback)) {
                    if (callback != null) {
                        callback.onDataLoadFailed(new DataLoadError2(2));
                    }
                    return;
                }
                in = conn.getInputStream();
                if (in == null) {
                    callback.onDataLoadFailed(new DataLoadError2(2));
                    return;
                }
                ((StreamCallback) callback).onStreamReceived(in);
                return;
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, utf8Charset));
            StringBuilder strBld = new StringBuilder();
            String line;
            // readLine drops the original line endings; each line is followed by the decoded
            // separator instead.
            while((line = bufferedReader.readLine()) != null) {
                strBld.append(line);
                strBld.append(StringDecoder.decode(new byte[]{}, 235));
            }
            try {
                // Bad JSON, a parser exception or an exception thrown from onDataLoadSucceeded all
                // land in the catch below as code 1.
                JSONObject obj = new JSONObject(strBld.toString());
                DataResult result = parser.parseData(obj);
                if (callback != null) {
                    callback.onDataLoadSucceeded(result);
                }
            }
            catch (Exception e) {
                if (callback != null) {
                    callback.onDataLoadFailed(new DataLoadError2(1));
                }
                LOG.e(StringDecryptor.decrypt2(new byte[]{}, 252), StringDecoder.decode(new byte[]{}, 219), e);
            }
        }
        catch (Exception e) {
            // Anything earlier, such as a bad URL, a connection failure or a failed body write, is
            // reported as code 0.
            if (callback != null) {
                callback.onDataLoadFailed(new DataLoadError2(0));
            }
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 84), StringDecryptor.decrypt2(new byte[]{}, 214), e);
        }
        finally {
            // Cleanup runs on every path, including the early returns above.
            try {
                if (in != null) {
                    in.close();
                }
            }
            catch (IOException e) {
                LOG.e(StringDecoder.decode(new byte[]{}, 111), StringDecoder.decode(new byte[]{}, 46), e);
                if (callback != null) {
                    // The error passed here is null, so callbacks must accept a null
                    // DataLoadError2; this call can follow an earlier success or failure call for
                    // the same request.
                    callback.onDataLoadFailed(null);
                }
            }
            // disconnect releases the connection after the stream, if any, has been closed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
