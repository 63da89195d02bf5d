/*
 * Turns an ad-request JSON response into a list of ADItemData or throws DataLoadError. parseData
 * reads a business error code and message; code 1 yields one ADItemData per entry of a JSON array,
 * and any other code is mapped through Error into the thrown exception. The ad type and render
 * style given at construction matter only for one server code, where they decide whether the
 * exit-float manager is told that no ad exists.
 */
package com.vivo.mobilead.parser;

import com.vivo.ad.model.ADItemData;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.unified.exitFloat.UnifiedVivoExitFloadAdManager;
import com.vivo.mobilead.util.VADLog;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析adItemData
 */

public class AdItemDataParser extends BaseParser {

    private static final String TAG = null;
    private int mAdType;
    private int mRenderStyle;

    public AdItemDataParser(int adType, int renderStyle) {
        mAdType = adType;
        mRenderStyle = renderStyle;
    }

    /**
     * With this constructor both fields stay 0, so the exit-float check in parseData can never
     * match.
     */
    public AdItemDataParser() {
    }

    @Override
    public Object parseData(JSONObject jsonObject) throws DataLoadError, JSONException {
        if (jsonObject != null) {
            //业务错误码
            int errorCode = JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[]{}, 28), jsonObject);
            String msg = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 87), jsonObject);
            VADLog.d(StringDecryptor.decrypt(new byte[]{}, 234), StringDecryptor.decrypt(new byte[]{}, 90) + errorCode + StringDecryptor.decrypt(new byte[]{}, 245) + msg);
            if (errorCode == 1) {
                JSONArray adListJsonArray =
                        JsonParserUtil.getJSONArray(StringDecoder.decode(new byte[]{}, 22), jsonObject);
                List<ADItemData> adItemDatas = new ArrayList<ADItemData>();
                // If the code is 1 but the array is absent, control falls through to the final
                // throw instead of returning an empty list.
                if (adListJsonArray != null) {
                    int count = adListJsonArray.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject adItemJsonObject = adListJsonArray.getJSONObject(i);
                        ADItemData adItemData = new ADItemData(adItemJsonObject);
                        adItemDatas.add(adItemData);
                    }
                    return adItemDatas;
                }
            } else {
                if (errorCode == 20240401) {
                    //退屏广告
                    if (mAdType == 5 && mRenderStyle == 43) {
                        UnifiedVivoExitFloadAdManager.from().setHasAd(false);
                    }
                }
                throw new DataLoadError(Error.vivoServerCodeConvert(errorCode), Error.vivoServerMsgConvert(errorCode, msg));
            }
        }
        // Reached for a null object or for code 1 with no array.
        throw new DataLoadError(402121, StringDecryptor.decrypt(new byte[]{}, 166));
    }
}
