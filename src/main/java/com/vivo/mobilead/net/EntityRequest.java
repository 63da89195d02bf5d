/*
 * Sends a request whose parameter map is extended with general information, builds its URL once
 * and caches it, and turns the response into an object through a BaseParser. getUrl chooses by
 * method code: for code 1 the parameters go into the query string, which may be encrypted as a
 * whole and is then signed; for any other code, selected parameters are encrypted into the map
 * before HttpUtils.processUrl runs. Both paths record the encryption outcome with setCiperSuccess.
 * parseNetworkResponse reads the body, decrypts it, parses it as JSON and maps failures to
 * DataLoadError codes 402120 or 402121.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;

import com.vivo.mobilead.manager.ReportManager;
import com.vivo.mobilead.parser.BaseParser;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.VivoCipher;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体请求
 *
 */

public class EntityRequest extends Request {
    private final static String TAG = null;
    public HashMap<String, String> mParams;
    private BaseParser mBaseParser;
    private String mRequestUrl;

    /**
     * 实体请求
     *
     * @param method         请求方法
     * @param url            url
     * @param params         请求参数
     * @param listener       监听
     * @param parser         解析器
     */
    public EntityRequest(int method, String url, HashMap<String, String> params
            , DataLoadListener listener, BaseParser parser) {
        super(method, url, listener);
        mParams = params;
        mBaseParser = parser;
        // Encryption is switched on for every instance, so both branches of getUrl try to encrypt
        // unless the flag is later cleared.
        setNeedCiper(true);
        // A null map is replaced with an empty one so that appendGreneralInfomation and getUrl
        // always have a map to write into.
        if (mParams == null) {
            mParams = new HashMap<>();
        }

        UrlHelpers.appendGreneralInfomation(mParams);
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public String getUrl() {
        // The URL is built only on the first call and reused afterwards. The second branch changes
        // mParams, so rebuilding on every call would work from altered parameters.
        if (TextUtils.isEmpty(mRequestUrl)) {
            VivoCipher vivoCipher = VivoCipher.getInstance();
            String baseUrl = super.getUrl();
            // Starts as true, so a request that skips encryption still records success.
            boolean ciperSuccess = true;
            String cipertext = "";
            if (getMethod() == 1) {
                baseUrl = UrlHelpers.addParams(baseUrl, mParams);
                if (isNeedCiper()) {
                    try {
                        // A fresh random key is generated for each build.
                        cipertext = vivoCipher.toSecurityUrl(baseUrl, vivoCipher.generateAdvRandomKey());
                    } catch (Throwable e) {
                        // A failure here sends the code to the unencrypted signing branch below.
                        ciperSuccess = false;
                        VOpenLog.w(StringDecryptor.decrypt(new byte[]{}, 141),
                                StringDecoder.decode(new byte[]{}, 96) + e.getMessage());
                    }
                }
                String sign;
                if (isNeedCiper() && ciperSuccess) {
                    //加密
                    sign = HttpUtils.makeSign(baseUrl, false, cipertext, false);
                    baseUrl = HttpUtils.appendQueryParam(cipertext, StringDecoder.decode(new byte[]{}, 158), sign);
                } else {
                    //非加密
                    sign = HttpUtils.makeSign(baseUrl, true, "", false);
                    baseUrl = HttpUtils.appendQueryParam(baseUrl, StringDecryptor.decrypt(new byte[]{}, 136), sign);
                }
                VADLog.d(StringDecoder.decode(new byte[]{}, 143),
                        StringDecryptor.decrypt(new byte[]{}, 132) + baseUrl);
                mRequestUrl = baseUrl;
            } else {
                // For non-1 methods the URL stays as it is and the parameters travel in the map.
                mRequestUrl = baseUrl;
                if (isNeedCiper()) {
                    try {
                        byte[] bytes = vivoCipher.generateAdvRandomKey();
                        // Only the keys listed by getNeedCiperKeys are encrypted. The results are
                        // merged back into mParams and replace entries with the same key.
                        Map<String, String> stringMap = vivoCipher.toSecurityMap(
                                UrlHelpers.getNeedEncrParams(mParams, UrlHelpers.getNeedCiperKeys()), bytes);
                        if (stringMap != null && stringMap.size() > 0){
                            mParams.putAll(stringMap);
                        }
                    } catch (Throwable e) {
                        // On failure the plain values stay in the map and the failure is reported.
                        ReportManager.getInstance().sendCipherFailure(e);
                        ciperSuccess = false;
                        VOpenLog.w(StringDecryptor.decrypt(new byte[]{}, 79),
                                StringDecryptor.decrypt(new byte[]{}, 83) + e.getMessage());
                    }
                }
                HttpUtils.processUrl(mRequestUrl, mParams);
                // Each key from getNeedCiperKeys is removed, but only after encryption succeeded.
                // When it fails, those plain values are kept.
                if (isNeedCiper() && ciperSuccess){
                    for (String key: UrlHelpers.getNeedCiperKeys()) {
                        mParams.remove(key);
                    }
                }
            }
            setCiperSuccess(ciperSuccess);
        }
        return mRequestUrl;
    }

    @Override
    public Object parseNetworkResponse(DataLoadResponse response) throws DataLoadError {
        try {
            // If reading fails, data stays empty, and that empty body goes on into decryption and
            // parsing, which then decide the error.
            byte[] data = new byte[0];
            try {
                data = HttpUtils.inputStreamToByteArray(response.mInputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The charset comes from the response headers, and the second argument is used when
            // the headers name none.
            String body = new String(data, HttpUtils.parseCharset(
                    response.mHeaders, StringDecryptor.decrypt(new byte[]{}, 211)));
            JSONObject resultJO;
            try {
                String entity = HttpUtils.getDecryptEntity(body);
                resultJO = new JSONObject(entity);
                VADLog.d(StringDecoder.decode(new byte[]{}, 70),
                        StringDecryptor.decrypt(new byte[]{}, 208) + entity);
            } catch (JSONException e) {
                VADLog.e(StringDecryptor.decrypt(new byte[]{120, 97, 118, 102, 116, 115, 75, 55, 54, 89, 122,
                                57, 105, 79, 50, 101, 54, 103, 61, 61, 10}, 128),
                        StringDecoder.decode(new byte[]{}, 225), e);
                // A body that does not parse as JSON becomes error 402120.
                throw new DataLoadError(402120, StringDecoder.decode(new byte[]{}, 148));
            } catch (Exception e) {
                VADLog.e(StringDecoder.decode(new byte[]{-110, -4, -120, -31, -107, -20, -66, -37, -86, -33,
                                -70, -55, -67}, 215),
                        StringDecoder.decode(new byte[]{}, 239), e);
                // Any other failure while decrypting or parsing becomes error 402121.
                throw new DataLoadError(402121, StringDecoder.decode(new byte[]{}, 244));
            }

            Object object = null;
            // Without a parser the result is null, not an error.
            if (mBaseParser != null) {
                object = mBaseParser.doParseData(resultJO);
            }

            return object;

        } catch (UnsupportedEncodingException e) {
            VADLog.e(StringDecoder.decode(new byte[]{}, 252), StringDecryptor.decrypt(new byte[]{}, 0), e);
        } catch (JSONException e) {
            VADLog.e(StringDecryptor.decrypt(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 156), e);
        }
        // This is reached only after one of the outer catches has logged. A JSONException thrown
        // by doParseData ends here too, with code 402121.
        throw new DataLoadError(402121, StringDecryptor.decrypt(new byte[]{}, 223));

    }
}
