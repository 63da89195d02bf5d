package com.vivo.unionsdk.net;

import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/** Sends the SDK's HTTP requests on a worker thread (HttpDataLoadTask does the work). */
public class FileDownloader {
    private static void start(int method, String url, Map<String, String> params, DataLoadCallback callback,
            DataParser parser) {
        HashMap<String, String> copy = params == null ? null : new HashMap<>(params);
        ThreadUtils.runOnWorkerThread(new HttpDataLoadTask(copy, method, url, callback, parser));
    }

    /** A POST request. */
    public static void request(String url, Map<String, String> params, DataLoadCallback callback,
            DataParser parser) {
        start(1, url, params, callback, parser);
    }

    /** A GET request. */
    public static void load(String url, Map<String, String> params, DataLoadCallback callback,
            DataParser parser) {
        start(0, url, params, callback, parser);
    }

    /** A GET request. */
    public static void download(String url, Map<String, String> params, DataLoadCallback callback,
            DataParser parser) {
        start(0, url, params, callback, parser);
    }

    /** A request by the given method (1: POST); a StreamCallback gets the answer as a stream. */
    public static void download(String url, int method, Map<String, String> params, DataLoadCallback callback,
            DataParser parser) {
        start(method, url, params, callback, parser);
    }
}
