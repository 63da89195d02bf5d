package com.vivo.unionsdk.utils;

/** Whether the phone-id (MSA) library is bundled with the app. */
public class MiitHelper {
    public static boolean isOutward() {
        try {
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
