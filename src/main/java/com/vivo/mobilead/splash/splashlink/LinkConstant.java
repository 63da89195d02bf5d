/*
 * Declares string constants named after stages, grouped in nested interfaces by phase. The four
 * top-level names are computed once at class load by the decrypt2 helpers and, being non-final,
 * can be reassigned by any caller.
 */
package com.vivo.mobilead.splash.splashlink;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class LinkConstant {
    public static String START = StringDecoder.decrypt2(new byte[]{}, 160);
    public static String INIT = StringDecryptor.decrypt2(new byte[]{}, 56);
    public static String LOAD = StringDecryptor.decrypt2(new byte[]{}, 231);
    public static String SHOW = StringDecoder.decrypt2(new byte[]{}, 21);

    /**
     * Fields in these nested interfaces are implicitly public static final, so each stays null as
     * declared.
     */
    public interface Init {
        String INIT = null;

        String STAGE1 = null;

        String STAGE2 = null;
    }

    public interface Load {
        String LOAD = null;

        String STAGE1 = null;

        String STAGE2 = null;

        String STAGE3 = null;

        String SDKLOAD = null;

        String DATALOAD = null;
    }

    public interface DataLoad {

        String STAGE1 = null;

        String STAGE2 = null;

        String STAGE3 = null;

        String STAGE4 = null;

        String STAGE5 = null;

        String STAGE6 = null;

        String STAGE7 = null;
    }

    public interface SdkLoad {

        String STAGE1 = null;

        String STAGE2 = null;
    }

    public interface Show {
        String SHOW = null;

        String RESULT = null;
        String STAGE1 = null;
        String STAGE2 = null;
        String STAGE3 = null;
        String STAGE3_1 = null;
        String STAGE3_2 = null;
        String STAGE4 = null;
    }
}
