/*
 * Wraps one shared OkHttp client, built once with the ClientConfig timeouts, and turns POST
 * requests and GET requests with query parameters into HttpResponse objects, blocking the calling
 * thread. Both public methods pass through execute, which records the status, final URL, body
 * bytes and text, and elapsed time. A URL that cannot be parsed gives back a fresh HttpResponse
 * without any network call.
 */
package app.log.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The one OkHttp client behind HttpClient; each call blocks and gives an HttpResponse. */
public final class HttpClientManager {
    private static final HttpClientManager INSTANCE = new HttpClientManager();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(ClientConfig.CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(ClientConfig.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public HttpResponse postBody(String url, RequestBody body) {
        try {
            return execute(new Request.Builder().url(url).post(body).build());
        } catch (IllegalArgumentException e) {
            return new HttpResponse();
        }
    }

    public HttpResponse getWithParams(String url, Map<String, String> params) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return new HttpResponse();
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return execute(new Request.Builder().url(builder.build()).get().build());
    }

    private HttpResponse execute(Request request) {
        HttpResponse result = new HttpResponse();
        long start = System.currentTimeMillis();
        // Try-with-resources closes the response, which frees its connection even when reading the
        // body throws.
        try (Response response = client.newCall(request).execute()) {
            result.setStatusCode(response.code());
            result.setUrl(response.request().url().toString());
            // A response without a body yields zero bytes and empty content rather than null.
            byte[] bytes = response.body() != null ? response.body().bytes() : new byte[0];
            result.setRawBytes(bytes);
            result.setContent(new String(bytes, "UTF-8"));
        } catch (IOException e) {
            // On an I/O failure no status code or URL is set, and the exception's message becomes
            // the content; String.valueOf turns a null message into "null".
            result.setContent(String.valueOf(e.getMessage()));
        }
        result.elapsedTime = System.currentTimeMillis() - start;
        return result;
    }
}
