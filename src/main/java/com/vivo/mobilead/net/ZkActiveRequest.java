/*
 * Stores the body of a downloaded URL through MaterialHelper and reports the measured size and
 * whether storing succeeded. parseNetworkResponse runs under one static lock, so all instances
 * parse one at a time. The size comes from the stream's available count, with a header value used
 * instead when that count is 0. getParams returns null, so no request parameters are supplied.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;

import com.vivo.mobilead.marterial.MaterialHelper;

import java.io.IOException;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class ZkActiveRequest extends Request<ZkActiveRequest.ZkDataLoadResponse> {

    private static final String TAG = StringDecoder.decode(new byte[]{}, 47);
    private String mUrl;
    /**
     * Static, so every instance shares the same lock.
     */
    private static byte[]  LOCK = new byte[]{};// 同步锁

    public ZkActiveRequest(String url, DataLoadListener l) {
        super(1, url, l);
        mUrl = url;
    }

    @Override
    public ZkDataLoadResponse parseNetworkResponse(DataLoadResponse response) {
        synchronized(LOCK) {
            ZkDataLoadResponse zkDataLoadResponse = new ZkDataLoadResponse();
            long file_size = 0;
            try {
                if (response != null&&  response.mInputStream != null) {
                    // available() counts bytes readable without blocking, which may be less than
                    // the whole body; an IOException leaves the size at 0.
                    file_size = response.mInputStream.available();
                }
            } catch (IOException e) {
            }
            // fall back to the size given in the response headers
            try {
                if (file_size == 0 && response != null && response.mHeaders != null && response.mHeaders.containsKey(StringDecryptor.decrypt2(new byte[]{}, 52))) {
                    String file_size_s = response.mHeaders.get(StringDecryptor.decrypt2(new byte[]{}, 152));
                    if (!TextUtils.isEmpty(file_size_s)) {
                        // A non-numeric header value throws, is caught, and leaves the size at 0.
                        file_size = Long.parseLong(file_size_s);
                    }
                }
            } catch (Exception e) {
            }

            zkDataLoadResponse.size = file_size;


            if (response != null && response.mInputStream != null) {
                // The stream is handed to MaterialHelper keyed by the request URL; isSuccess stays
                // false when there is no response or no stream.
                boolean isSuccess = MaterialHelper.from().putZkFileUrl(mUrl, response.mInputStream);
                zkDataLoadResponse.isSuccess = isSuccess;
            }
            return zkDataLoadResponse;
        }

    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }


    /**
     * Result holder with the byte size measured above and the outcome of storing the stream.
     */
    public static class ZkDataLoadResponse{
        public long size;
        public boolean isSuccess;
    }
}
