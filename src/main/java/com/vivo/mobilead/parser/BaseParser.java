/*
 * Base for JSON response parsers: callers use doParseData, which rejects a null object with
 * DataLoadError code 402123 and passes a non-null one to the subclass's parseData.
 */
package com.vivo.mobilead.parser;

import com.vivo.mobilead.net.DataLoadError;

import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析类
 */
public abstract class BaseParser extends ParserField {
    private static final String TAG = null;

    public abstract Object parseData(JSONObject jsonObject) throws DataLoadError, JSONException;

    public Object doParseData(JSONObject jsonObject) throws DataLoadError, JSONException {
        if (jsonObject == null) {
            throw new DataLoadError(402123, StringDecryptor.decrypt(new byte[]{}, 223));
        }
        return parseData(jsonObject);
    }
}
