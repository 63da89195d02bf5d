/*
 * Network request that hands the response stream to MaterialHelper, which stores it as a material
 * file keyed by the request URL. The boolean outcome is returned wrapped in ImageData.
 */
package com.vivo.mobilead.net;

import com.vivo.mobilead.marterial.MaterialHelper;

import java.util.Map;

import app.crypto.StringDecoder;

public class ImageRequest extends Request<ImageRequest.ImageData> {
    private static final String TAG = StringDecoder.decode(new byte[]{}, 177);
    private static byte[] LOCK = new byte[0];
    private String mUrl;

    public static class ImageData {
        public Boolean mResult;
    }

    public ImageRequest(String url, DataLoadListener listener) {
        super(1, url, listener);
        this.mUrl = url;
    }

    @Override
    public ImageData parseNetworkResponse(DataLoadResponse response) {
        ImageData mImageData;
        // LOCK is static, so across all ImageRequest instances only one response at a time is
        // written through MaterialHelper.
        synchronized (LOCK) {
            mImageData = new ImageData();
            mImageData.mResult = MaterialHelper.from().putMaterialFile(this.mUrl, response.mInputStream);
        }
        return mImageData;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }
}
