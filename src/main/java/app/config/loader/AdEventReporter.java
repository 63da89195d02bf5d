/*
 * Sends ad-related analytics events through the analytics service held in ServiceRegistry, and
 * does nothing when that service is null. One method reports whether AdUtils says an ad is
 * available for a key. The other tags caller-supplied data with a type before sending it.
 */
package app.config.loader;

import android.content.Context;

import com.adbridge.AdUtils;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.injection.ServiceRegistry;

public class AdEventReporter {

    public static void reportIsHasAdEvent(Context context, String extKey) {
        boolean hasAd = AdUtils.hasAd(extKey);

        if (ServiceRegistry.analyticsService != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt2(new byte[]{}, 20), extKey);
            // The availability flag is sent as the text 1 or 0, because the parameter map holds
            // only strings.
            params.put(StringDecoder.decode(new byte[]{}, 129), (hasAd ? 1 : 0) + "");

            ServiceRegistry.analyticsService.onEvent(context, StringDecoder.decode(new byte[]{}, 26), params);
        }
    }

    public static void reportX2Data(Context context, String type, HashMap<String, String> data) {
        if (ServiceRegistry.analyticsService != null) {
            // The caller's map is changed in place, so the type entry stays in it after the call.
            // Nothing is added when the service is null.
            data.put(StringDecoder.decode(new byte[]{}, 170), type);

            ServiceRegistry.analyticsService.onEvent(context, StringDecryptor.decrypt2(new byte[]{}, 147), data);
        }
    }
}
