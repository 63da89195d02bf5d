/*
 * Asks a server whether a channel is active for a package and reports the outcome as an integer
 * status. requestData puts the channel and package into a parameter map and passes it to
 * FileDownloader.request, together with a parser and a callback. The parser builds a
 * ChannelStatusResult from the JSON response. The callback turns that result, or a load error,
 * into one of four status values for the StatusCallback.
 */
package com.vivo.unionsdk.channel;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import com.vivo.unionsdk.net.DataLoadCallback;
import com.vivo.unionsdk.net.DataLoadError2;
import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.DataResult;
import com.vivo.unionsdk.net.FileDownloader;
import com.vivo.unionsdk.utils.JsonParser;

import java.util.HashMap;

import org.json.JSONObject;

public class DataRequest {
    public static void requestData(String pkg, String channel, final ChannelInfoLoader.StatusCallback statusCallback) {
        HashMap<String, String> paramas = new HashMap<>();
        paramas.put(StringDecryptor.decrypt2(new byte[]{}, 7), channel);
        paramas.put(StringDecoder.decode(new byte[]{}, 204), pkg);

        DataLoadCallback callback = new DataLoadCallback() {
            @Override
            public void onDataLoadSucceeded(DataResult dataResult) {
                // The cast holds because the parser below only ever returns a ChannelStatusResult.
                ChannelStatusResult channelInfo = (ChannelStatusResult) dataResult;
                // Status 1 means active and 0 means inactive; both pass on the server's message.
                if (channelInfo.isSuccess()) {
                    statusCallback.onStatusChanged(channelInfo.isActive() ? 1 : 0, channelInfo.getMessage());
                } else {
                    // A reply the server marks as unsuccessful is status -2, with its message
                    // kept.
                    statusCallback.onStatusChanged(-2, channelInfo.getMessage());
                }
            }

            @Override
            public void onDataLoadFailed(DataLoadError2 dataLoadError) {
                // A null error or an error with code 0 gives -1; any other code gives -2. Neither
                // case has a message.
                if (dataLoadError == null || dataLoadError.getCode() == 0) {
                    statusCallback.onStatusChanged(-1, null);
                } else {
                    statusCallback.onStatusChanged(-2, null);
                }
            }
        };

        DataParser parser = new DataParser() {
            @Override
            public DataResult parseData(JSONObject json) {
                ChannelStatusResult channelInfo = new ChannelStatusResult();
                channelInfo.setCode(JsonParser.getInt(json, StringDecoder.decode(new byte[]{}, 57)));
                channelInfo.setMessage(JsonParser.getString(json, StringDecoder.decode(new byte[]{}, 201)));
                // The boolean is unboxed here, so a null from JsonParser would throw inside the
                // parser.
                channelInfo.setActive(JsonParser.getBoolean(json, StringDecryptor.decrypt2(new byte[]{}, 38)).booleanValue());
                return channelInfo;
            }
        };

        // The request address is built at run time.
        String domain = StringDecryptor.decrypt2(new byte[]{}, 36);
        FileDownloader.request(domain, paramas, callback, parser);
    }
}
