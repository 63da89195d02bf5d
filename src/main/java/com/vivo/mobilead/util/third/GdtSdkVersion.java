/*
 * Reports whether the version returned by SDKStatus.getSDKVersion equals one fixed string from
 * StringDecryptor; a null version yields false.
 */
package com.vivo.mobilead.util.third;

import com.qq.e.comm.managers.status.SDKStatus;

import app.crypto.StringDecryptor;

public class GdtSdkVersion {
  public static boolean isGdtVersion() {
    return StringDecryptor.decrypt(
            new byte[]{},
            0xb
    )
            .equals(SDKStatus.getSDKVersion());
  }
}
