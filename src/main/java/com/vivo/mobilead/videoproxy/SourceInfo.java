/*
 * Carries the metadata for one video source: its URL, content length and MIME type, plus a time
 * value. The three-argument constructor sets time to 0. toString joins all four fields with
 * labels.
 */
package com.vivo.mobilead.videoproxy;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class SourceInfo {

    public final String url;
    public final long length;
    public final String mime;
    /**
     * This is the only non-final field, so it can be updated after construction.
     */
    public long time;

    public SourceInfo(String url, long length, String mime) {
        this(url, length, mime, 0);
    }

    public SourceInfo(String url, long length, String mime, long time) {
        this.url = url;
        this.length = length;
        this.mime = mime;
        this.time = time;
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt(new byte[]{},
                100) + url + '\'' + StringDecoder.decode(new byte[]{}, 245) + length + StringDecoder.decode(new byte[]{}, 6) + mime + '\''
                + StringDecoder.decode(new byte[]{}, 22) + time + '\'' + '}';
    }
}
