/*
 * Turns a server JSON reply into an OrderResponse by reading one nested object and copying seven
 * fields from it through the JsonParser helpers. When the nested object is absent, a newly
 * constructed OrderResponse is returned without any setter being called.
 */
package com.vivo.sdkplugin.parser;

import com.vivo.sdkplugin.model.OrderResponse;
import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.DataResult;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public class OrderDataParser extends DataParser {
    @Override
    public DataResult parseData(JSONObject json){
        OrderResponse response = new OrderResponse();

        JSONObject data = com.vivo.unionsdk.utils.JsonParser.getJSONObject(json, StringDecryptor.decode(new byte[]{}, 194));
        // Returning an empty response rather than null lets callers read fields without a null
        // check; they then see whatever values OrderResponse starts with.
        if(data == null) return response;

        response.setCode(com.vivo.unionsdk.utils.JsonParser.getInt(data, StringDecryptor.decode(new byte[]{}, 189)));
        response.setMessage(com.vivo.unionsdk.utils.JsonParser.getString(data, StringDecryptor.decode(new byte[]{}, 178)));
        response.setType(com.vivo.unionsdk.utils.JsonParser.getInt(data, StringDecoder.decode(new byte[]{}, 224)));
        response.setTitle(com.vivo.unionsdk.utils.JsonParser.getString(data, StringDecoder.decode(new byte[]{}, 242)));
        response.setContent(com.vivo.unionsdk.utils.JsonParser.getString(data, StringDecryptor.decode(new byte[]{}, 232)));
        response.setCount(com.vivo.unionsdk.utils.JsonParser.getInt(data, StringDecoder.decode(new byte[]{}, 79)));
        response.setInterval(com.vivo.unionsdk.utils.JsonParser.getInt(data, StringDecryptor.decode(new byte[]{}, 190)));
        return response;
    }
}
