/*
 * A mutable holder for the result of one HTTP call: status, text body, URL, raw bytes and elapsed
 * time, with accessors and a readable toString.
 */
package app.log.http;

import app.crypto.StringDecoder;

public class HttpResponse {
    /**
     * These defaults are what a caller sees when nothing was filled in, as with the failure path
     * of HttpClient.getWithParams.
     */
    public int statusCode = 500;
    public String content = "";
    public String url = "";
    public byte[] rawBytes;
    public long elapsedTime = 0;

    public String getUrl() {
        return url;
    }

    public HttpResponse() {

    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public String getContent() {
        return content;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setRawBytes(byte[] rawBytes) {
        this.rawBytes = rawBytes;
    }

    @Override
    public String toString() {
        // Joins the decoded labels with url, statusCode, elapsedTime and content into a single
        // line.
        return StringDecoder.decode(new byte[]{}, 6) + url + '\'' +
                StringDecoder.decode(new byte[]{}, 143) + statusCode +
                StringDecoder.decode(new byte[]{}, 33) + elapsedTime +
                StringDecoder.decode(new byte[]{}, 169) + content +
                "\'" + '}';
    }
}
