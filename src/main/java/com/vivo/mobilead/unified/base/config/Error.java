/*
 * Collects the SDK's numeric error codes and message constants, grouped into server codes, client
 * ad codes and client video codes. Static helpers tag a raw code with a platform prefix by joining
 * a decoded string to its digits and parsing the result again. Other helpers map server codes to
 * message text through a SparseArray that is filled on the first lookup that finds it empty, so
 * callers need no setup call.
 */
package com.vivo.mobilead.unified.base.config;

import android.text.TextUtils;
import android.util.SparseArray;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * 错误码定义
 */

public class Error {

    /**
     * Each prefix constant is computed once, when the class is initialized, by the decoder call on
     * its line.
     */
    public static final String VIVO_PRE = StringDecryptor.decrypt(new byte[]{}, 20);
    public static final String TT_PRE = StringDecryptor.decrypt(new byte[]{}, 91);
    public static final String GDT_PRE = StringDecryptor.decrypt(new byte[]{}, 84);
    public static final String KS_PRE = StringDecoder.decode(new byte[]{}, 35);
    public static final String VIVO_SERVER_PRE = StringDecryptor.decrypt(new byte[]{}, 15);
    public static final String VIVO_CLIENT_PRE = StringDecoder.decode(new byte[]{}, 242);
    public static final String VIVO_CLIENT_AD_PRE = StringDecoder.decode(new byte[]{}, 66);
    public static final String VIVO_CLIENT_VIDEO_PRE = StringDecoder.decode(new byte[]{}, 56);

    /**
     * These are numeric codes the server may return. Every one except CODE_20240401 has a message
     * entry in initServerMsg.
     */
    public interface ServerErrorCode {
        int CODE_2 = 2;
        int CODE_4 = 4;
        int CODE_5 = 5;
        int CODE_20001 = 20001;
        int CODE_20002 = 20002;
        int CODE_20003 = 20003;
        int CODE_20005 = 20005;

        /**
         * No entry for this code is put into serverMsg, so looking it up returns the fallback text
         * or the caller's message.
         */
        int CODE_20240401 = 20240401;
        int CODE_20006 = 20006;
        int CODE_20007 = 20007;
    }

    public interface ServerErrorMsg {
        String CODE_2 = null;
        String CODE_4 = null;
        String CODE_5 = null;


        String CODE_20001 = null;
        String CODE_20002 = null;
        String CODE_20003 = null;
        String CODE_20005 = null;
        String CODE_20006 = null;
        String CODE_20007 = null;
    }

    //Vivo广告
    public interface ClientAdErrorCode {

        //SDK 未初始化
        int SDK_NOT_INIT = 402111;

        //素材请求超时
        int MATERIAL_REQUEST_TIMEOUT = 402110;

        //素材下载失败
        int MATERIAL_DOWNLOAD_ERROR = 40214;

        //请求超时
        int REQUEST_TIMEOUT = 40213;

        //配置错误
        int CONFIG_ERROR = 40212;

        //初始化异常
        int INIT_ERROR = 40211;

        int UNKNOWN_ERROR = 40215;

        int NET_ERROR = 40216;

        int FETCH_AD_FREQUENT = 40217;

        int NO_AD = 40218;

        //当前interval频控
        int ICON_FREQUENCY = 402125;

        //$应用状态异常
        int APP_STATUS_ERROR = 402112;

        int HOT_SPLASH_ERROR = 402124;

        //无素材
        int NO_MATERIAL = 40219;
        int NO_LOGO = 402122;

        int RENDER_ERROR = 402126;

        int GATHER_TIMEOUT = 402115;

        int GDT_NO_AD = 402116;

        //$已超出可用期限
        int GDT_AD_EXPIRE = 402113;

        int TT_NO_AD = 402114;

        //$连接超时
        int TT_TIMEOUT = 402117;

        int TT_VIDEO_ERROR = 402119;

        int TT_NO_INIT = 402118;

        int DATA_PARSE_EXCEPTION = 402121;

        //$数据解析异常
        int DATA_PARSE_ERROR = 402120;

        int NO_DATA = 402123;

        int KS_NO_AD = 402130;

        int INIT_FAILED = 402131;

        int INIT_SUCCESS = 402132;

        int INIT_TIMEOUT = 402133;

        int SHOW_AD_TIMEOUT = 402134;

        int INTERACTIVE_LOAD_ERROR = 402135;

        int BIDDING_PRICE_INVALID = 402136;

        int VIVO_AD_UNABLE = 402137;

        int KS_VIDEO_ERROR = 402138;

        //Webview SSL 错误
        int WEBVIEW_SSL_ERROR = 402139;

        //激励广告展示错误
        int REWARD_SHOW_ERROR = 402140;
        //加密失败
        int CIPER_ERROR = 402127;


        int VIVO_VIDEO_ERROR = 402129;

        int UNION_VIDEO_ERROR = 402128;


    }
    /**
     * These message constants pair by name with ClientAdErrorCode. This group also declares
     * VIDEO_PLAY_STUCK_ERROR, which has no matching code constant.
     */
    public interface ClientAdErrorMsg {
        String SDK_NOT_INIT = null;

        String MATERIAL_REQUEST_TIMEOUT = null;

        String MATERIAL_DOWNLOAD_ERROR = null;

        String REQUEST_TIMEOUT = null;

        String CONFIG_ERROR = null;

        String INIT_ERROR = null;

        String ICON_FREQUENCY = null;

        String APP_STATUS_ERROR = null;

        String NO_MATERIAL = null;

        String NO_LOGO = null;

        String NO_DATA = null;

        String UNKNOWN_ERROR = null;

        String NET_ERROR = null;

        String FETCH_AD_FREQUENT = null;

        String GATHER_TIMEOUT = null;

        String GDT_NO_AD = null;

        String TT_NO_AD = null;

        String TT_TIMEOUT = null;

        String TT_NO_INIT = null;

        String TT_VIDEO_ERROR = null;

        String GDT_AD_EXPIRE = null;

        String DATA_PASE_ERROR = null;

        String DATA_PARSE_EXCEPTION = null;

        String KS_NO_AD = null;

        String INIT_FAILED = null;

        String INIT_SUCCESS = null;

        String INIT_TIMEOUT = null;

        String SHOW_AD_TIMEOUT = null;

        String INTERACTIVE_LOAD_ERROR = null;

        String BIDDING_PRICE_INVALID = null;

        String VIVO_VIDEO_ERROR = null;

        String VIVO_AD_UNABLE = null;

        String KS_VIDEO_ERROR = null;

        String WEBVIEW_SSL_ERROR = null;

        String REWARD_SHOW_ERROR = null;

        String CIPER_ERROR = null;

        String HOT_SPLASH_ERROR = null;

        String NO_AD = null;

        String RENDER_ERROR = null;

        String UNION_VIDEO_ERROR = null;

        String VIDEO_PLAY_STUCK_ERROR = null;
    }

    //Vivo视频播放
    public interface ClientVideoErrorCode {

        //视频播放错误
        int PLAY_ERROR = 40221;
    }

    public interface ClientVideoErrorMsg {//视频播放错误
        String PLAY_ERROR = null;
    }

    /**
     * Joins the decoded prefix to the decimal text of code and parses the result as an int. Any
     * exception returns code unchanged. A negative code puts a minus sign in the middle of the
     * string, so parsing fails. A result above 2147483647 overflows; for example, a three-digit
     * numeric prefix before the eight-digit 20240401 gives eleven digits, so the input comes back
     * as passed.
     */
    public static int kwaiCodeConvert(int code) {//配置Kwai前缀, 标识Kwai平台
        try {
            code = Integer.parseInt(StringDecoder.decode(new byte[]{}, 219) + code);
        } catch (Exception e) {
        }
        return code;
    }

    /**
     * Uses the same prefix-and-parse scheme as kwaiCodeConvert with its own prefix. If parsing
     * fails, the input code is returned.
     */
    public static int ttCodeConvert(int code) {//配置tt前缀,标识TT平台
        try {
            code = Integer.parseInt(StringDecryptor.decrypt(new byte[]{}, 181) + code);
        } catch (Exception e) {
        }
        return code;
    }

    /**
     * Uses the same prefix-and-parse scheme, here with the server prefix.
     */
    public static int vivoServerCodeConvert(int code) {//配置Vivo服务端前缀
        try {
            code = Integer.parseInt(StringDecryptor.decrypt(new byte[]{}, 90) + code);
        } catch (Exception e) {
        }
        return code;
    }

    /**
     * Uses the same prefix-and-parse scheme, here with the video prefix.
     */
    public static int vivoVideoCodeConvert(int code) {//配置Vivo视频前缀
        try {
            code = Integer.parseInt(StringDecryptor.decrypt(new byte[]{}, 76) + code);
        } catch (Exception e) {
        }
        return code;
    }

    /**
     * Uses the same prefix-and-parse scheme, here with the GDT prefix.
     */
    public static int gdtCodeConvert(int code) {//配置gdt前缀,标识GDT平台
        try {
            code = Integer.parseInt(StringDecoder.decode(new byte[]{}, 24) + code);
        } catch (Exception e) {
        }
        return code;
    }

    /**
     * A static cache from server code to message text. It stays empty until the first
     * vivoServerMsgConvert call fills it.
     */
    private static SparseArray<String> serverMsg = new SparseArray<String>();

    public static String vivoServerMsgConvert(int code) {
        String msg;
        // A size of zero triggers the fill; once the map holds entries, later calls skip it.
        if(serverMsg.size() == 0){
            initServerMsg();
        }
        // SparseArray.get returns null for a code with no entry, such as 20240401 or any client
        // code.
        msg = serverMsg.get(code);
        // TextUtils.isEmpty treats null and an empty string alike, so either one falls back to the
        // fixed decoded message.
        if(TextUtils.isEmpty(msg)){
            msg = StringDecryptor.decrypt(new byte[]{},54);

        }
        return msg;
    }

    /**
     * Does the same lookup as the one-argument form, but an unknown code returns the caller's
     * message instead of the fixed fallback. If that message is null, null is returned.
     */
    public static String vivoServerMsgConvert(int code, String message){
        String msg;
        if(serverMsg.size() == 0){
            initServerMsg ();
        }
        msg = serverMsg.get(code);
        if(TextUtils.isEmpty(msg)){
            msg = message;
        }
        return msg;
    }

    /**
     * Keys match the ServerErrorCode values 2, 4, 5, 20001, 20002, 20003, 20005, 20006 and 20007.
     * The text for each comes from a decoder call.
     */
    private static void initServerMsg() {
        serverMsg.put(2, StringDecoder.decode(new byte[]{}, 154));
        serverMsg.put(4, StringDecoder.decode(new byte[]{}, 0));
        serverMsg.put(5, StringDecryptor.decrypt(new byte[]{}, 109));
        serverMsg.put(20001, StringDecryptor.decrypt(new byte[]{}, 241));
        serverMsg.put(20002, StringDecryptor.decrypt(new byte[]{}, 243));
        serverMsg.put(20003, StringDecryptor.decrypt(new byte[]{}, 129));
        serverMsg.put(20005, StringDecoder.decode(new byte[]{}, 239));
        serverMsg.put(20006, StringDecoder.decode(new byte[]{}, 214));
        serverMsg.put(20007, StringDecoder.decode(new byte[]{}, 237));

    }


}
