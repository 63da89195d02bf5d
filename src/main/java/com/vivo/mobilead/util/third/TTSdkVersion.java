/*
 * Reports whether the ad manager's SDK version from TTAdSdk equals one fixed decrypted string;
 * null yields false.
 */
package com.vivo.mobilead.util.third;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.crypto.StringDecryptor;

public class TTSdkVersion {
  public static boolean isTTVersion() {

    return StringDecryptor.decrypt(
            new byte[]{},
            0x3c
    )
            .equals(TTAdSdk.getAdManager().getSDKVersion());
  }
}
