/*
 * A thin wrapper that sends GET and POST requests through the shared HttpClientManager and returns
 * an HttpResponse. GET goes through getWithParams, which turns any exception into a default
 * HttpResponse. POST logs the URL and a description of the body before it delegates.
 */
package app.log.http;

import android.util.Log;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class HttpClient {
    public HttpClient() {
        new ClientConfig();
        init();
    }

    public HttpResponse get(String url) {
        return getWithParams(url, null);
    }

    public HttpResponse postJson(String url, String json) {
        // The media type string is decoded on each call, and RequestBody.create pairs it with the
        // JSON text.
        final MediaType JSON = MediaType.parse(StringDecoder.decode(new byte[]{}, 51));
        RequestBody requestBody = RequestBody.create(JSON, json);

        return post(url, requestBody);
    }

    public final HttpResponse post(String url, RequestBody requestBody) {
        String msg = StringDecoder.decode(new byte[]{}, 40) + url + StringDecryptor.decrypt(new byte[]{}, 84) + requestBody.toString();
        Log.i(StringDecryptor.decrypt(new byte[]{}, 89), msg);
        return HttpClientManager.getInstance().postBody(url, requestBody);
    }

    public HttpResponse getWithParams(String url, Map<String, String> params) {
        try {
            return HttpClientManager.getInstance().getWithParams(url, params);
        } catch (Exception e) {

        }

        // When an exception occurs, the caller gets a new HttpResponse with status 500 and empty
        // content.
        return new HttpResponse();
    }

    public final void init() {
        HttpClientManager.getInstance();
    }

    public static interface ResponseCallback {
        void onResponse(HttpResponse response);
    }
}
