package app.bridge.umeng;

import android.content.Context;

import com.device.DeviceInfoHelper;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

/** Starts UMeng's statistics and shapes the app's event parameters for it. */
public final class UmengTracker {
    private UmengTracker() {
    }

    /** Starts UMeng; the app key is read by UMeng from the manifest (null here), the channel is the app's. */
    public static void init(Context context) {
        UMConfigure.init(context, null, DeviceInfoHelper.getChannelId(), UMConfigure.DEVICE_TYPE_PHONE, null);
        UMGameAgent.init(context);
    }

    /** The event's parameters as UMeng takes them (an empty map when there are none). */
    public static HashMap<String, Object> buildEventParams(HashMap<String, String> map) {
        HashMap<String, Object> params = new HashMap<>();
        if (map != null) {
            params.putAll(map);
        }
        return params;
    }
}
