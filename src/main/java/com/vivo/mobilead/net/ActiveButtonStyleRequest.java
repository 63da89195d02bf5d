/*
 * Downloads with request method code 1, passes the response body stream to
 * MaterialHelper.putActionButtonFile under the request URL, and returns that call's Boolean as the
 * result; getParams supplies no parameters.
 */
package com.vivo.mobilead.net;

import com.vivo.mobilead.marterial.MaterialHelper;

import java.util.Map;

import app.crypto.StringDecryptor;

/**
 * 主动唤端按钮样式Request
 *
 */

public class ActiveButtonStyleRequest extends Request<Boolean> {

    private final static String TAG = StringDecryptor.decrypt(new byte[]{}, 226);
    private static byte[] LOCK = new byte[0];
    private String mUrl;

    public ActiveButtonStyleRequest(String url, DataLoadListener listener) {
        super(1, url, listener);
        mUrl = url;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Boolean parseNetworkResponse(DataLoadResponse response) {
        // LOCK is static, so stores from every instance of this request run one at a time.
        synchronized (LOCK) {
            return MaterialHelper.from().putActionButtonFile(mUrl, response.mInputStream);
        }
    }
}
