// Stand-in for the OAID reader of other phones that the ad SDK carries (id.third, not here): the phone's id services are not on this host, so it answers with an error.
package com.vivo.mobilead.id.third;

import android.content.Context;

public final class DeviceID {
    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        if (getter != null) {
            getter.onOAIDGetError(new UnsupportedOperationException("no OAID service on this device"));
        }
    }
}
