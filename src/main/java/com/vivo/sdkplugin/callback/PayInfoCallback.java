/*
 * Hears the result of a payment info request as one VivoPayInfo.
 */
package com.vivo.sdkplugin.callback;

import com.vivo.unionsdk.open.VivoPayInfo;

public interface PayInfoCallback {
    void onPayInfoResult(VivoPayInfo payInfo);
}
