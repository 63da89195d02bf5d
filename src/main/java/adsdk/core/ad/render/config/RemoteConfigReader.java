/*
 * Reads one integer from the JSON text held in the SDK remote config's extra value. It returns 0
 * when there is no config, when the extra value is empty, or when parsing throws.
 */
package adsdk.core.ad.render.config;

import android.text.TextUtils;

import app.config.loader.Logger;
import analytics.report.SdkCore;
import app.config2.RemoteConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class RemoteConfigReader {
    public static int readIntConfig() {
        RemoteConfig config = SdkCore.getSdk().getConfig();
        int intValue = 0;
        if (config != null) {
            String extraValue = config.getExtraValue();
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 133), StringDecryptor.decrypt2(new byte[]{}, 211) + extraValue);
            // An empty extra value skips parsing, so the result stays at its default of 0.
            if (!TextUtils.isEmpty(extraValue)) {
                try {
                    // optInt gives 0 when the key is absent or not numeric. Malformed JSON throws,
                    // and the catch below only prints the stack trace.
                    intValue = new JSONObject(extraValue).optInt(StringDecoder.decode(new byte[]{}, 46));
                    Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 203), StringDecoder.decode(new byte[]{}, 216) + intValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return intValue;
    }
}
