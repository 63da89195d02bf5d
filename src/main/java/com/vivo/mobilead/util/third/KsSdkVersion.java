/*
 * Reports whether KsAdSDK.getSDKVersion equals one fixed decrypted string; a null version yields
 * false.
 */
package com.vivo.mobilead.util.third;

import com.kwad.sdk.api.KsAdSDK;

import app.crypto.StringDecryptor;

public class KsSdkVersion {
  public static boolean isKsVersion() {
    return StringDecryptor.decrypt(
            new byte[]{},
            0x22
    )
            .equals(KsAdSDK.getSDKVersion());
  }
}
