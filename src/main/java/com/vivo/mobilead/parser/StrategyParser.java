/*
 * Parses a strategy response. It logs the raw JSON, then reads an error code and message. On code
 * 1 it passes the nested strategy object to StrategyManager.save and returns whatever save
 * returns. Any other code becomes a DataLoadError built from the code and message through Error.
 */
package com.vivo.mobilead.parser;

import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.manager.StrategyManager;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.VADLog;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class StrategyParser extends BaseParser {

    private static final String TAG = null;

    @Override
    public Object parseData(JSONObject jsonObject) throws DataLoadError, JSONException {
        if (jsonObject != null) {
            VADLog.d(StringDecoder.decode(new byte[]{}, 131), StringDecoder.decode(new byte[]{}, 22) + jsonObject);
        } else {
            // Unlike AdItemDataParser, a null object here returns null rather than throwing; when
            // called through doParseData this branch is never reached.
            return null;
        }
        //业务错误码
        int errorCode = JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[]{}, 184), jsonObject);
        String msg = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 66), jsonObject);
        VADLog.d(StringDecryptor.decrypt(new byte[]{}, 187), StringDecoder.decode(new byte[]{}, 98) + errorCode + StringDecryptor.decrypt(new byte[]{}, 247) + msg);
        if (errorCode == 1) {
            JSONObject sObject =
                    JsonParserUtil.getObject(StringDecryptor.decrypt(new byte[]{}, 160), jsonObject);
            // A missing nested object is only logged, and save is still called with null.
            if (sObject == null) {
                VADLog.d(StringDecryptor.decrypt(new byte[]{}, 105), StringDecryptor.decrypt(new byte[]{}, 66));
            } else {
                VADLog.d(StringDecoder.decode(new byte[]{}, 115), StringDecryptor.decrypt(new byte[]{}, 210));
            }
            return StrategyManager.getInstance().save(sObject);
        } else {
            throw new DataLoadError(Error.vivoServerCodeConvert(errorCode), Error.vivoServerMsgConvert(errorCode, msg));
        }
    }
}
