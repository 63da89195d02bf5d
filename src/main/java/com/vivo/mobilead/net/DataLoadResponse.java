package com.vivo.mobilead.net;

import java.io.InputStream;
import java.util.Map;

/**
 * A server's answer as a request parses it: the body's stream and the headers.
 */
public class DataLoadResponse {
    public final InputStream mInputStream;
    public final Map<String, String> mHeaders;

    public DataLoadResponse(InputStream in, Map<String, String> headers) {
        this.mInputStream = in;
        this.mHeaders = headers;
    }
}
