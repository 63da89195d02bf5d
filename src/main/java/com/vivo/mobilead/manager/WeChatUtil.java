/*
 * Singleton wrapper around an IWXAPI client that checks whether mini programs can be launched,
 * checks whether the client app is installed, and sends a launch request for a mini program. The
 * client is created, with the given app id, only by getWXAppSupportMiniProgram, and only when the
 * SDK version check passes. Until that method has created it, isWXAppInstalled and sendReq return
 * false. Each method catches and logs its exceptions and returns false.
 */
package com.vivo.mobilead.manager;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.ad.model.AdMiniProgram;
import com.vivo.mobilead.util.PackageCheckUtil;
import com.vivo.mobilead.util.VADLog;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class WeChatUtil {
    private static final String TAG = null;
    private IWXAPI mWxApi;
    private Context mApplicationContext;

    /**
     * null means not yet checked; once set, the result is kept for the life of the instance,
     * whatever appId later calls pass.
     */
    private Boolean mWxSdkSupport;
    private static volatile WeChatUtil mInstance = null;

    /**
     * Keeps the application context rather than the one passed in; a null context leaves it null.
     */
    public WeChatUtil(Context context) {
        if (context != null) {
            mApplicationContext = context.getApplicationContext();
        }
    }
    /**
     * Creates and registers the client at most once. If registerApp throws, mWxApi is already
     * assigned and stays set.
     */
    private void createWXAPI(String appId){
        try {
            if(mWxApi == null){
                if(isWxSdkVersion()){
                    mWxApi = WXAPIFactory.createWXAPI(mApplicationContext, appId, true);
                    mWxApi.registerApp(appId);
                }
            }
        }catch (Exception e){
            VADLog.e(StringDecryptor.decrypt2(new byte[]{
            }, 51) , e.getMessage());
        }
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore their
     * argument.
     */
    public static WeChatUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (WeChatUtil.class) {
                if (mInstance == null) {
                    mInstance = new WeChatUtil(context);
                }
            }
        }
        return mInstance;
    }

    public boolean getWXAppSupportMiniProgram(String appId) {
        if(mWxApi == null){
            createWXAPI(appId);
        }
        try {
            if(mWxSdkSupport == null) {
                // A client that was never created counts as unsupported; otherwise the reported
                // support level must reach a fixed minimum.
                if (mWxApi != null && mWxApi.getWXAppSupportAPI() >= 0x25000001){
                    mWxSdkSupport = Boolean.TRUE;
                }else  {
                    mWxSdkSupport = Boolean.FALSE;
                }
            }
        }catch (Exception e){
            VADLog.e(StringDecoder.decode(new byte[]{
            }, 44) , e.getMessage());
            mWxSdkSupport = Boolean.FALSE;
        }
        return mWxSdkSupport;
    }

    public boolean isWXAppInstalled() {
        try {
            return mWxApi != null && mWxApi.isWXAppInstalled();
        }catch (Exception e){
            VADLog.e(StringDecryptor.decrypt2(new byte[]{
            }, 132), e.getMessage());
            return false;
        }
    }

    public boolean isWxSdkVersion() {
        return PackageCheckUtil.isWxSdkVersion();
    }

    /**
     * Builds a launch request for the release build of the mini program identified by originId and
     * path; a null adMiniProgram or a missing client returns false.
     */
    public boolean sendReq(AdMiniProgram adMiniProgram) {
        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = adMiniProgram.originId;
            req.path = adMiniProgram.path;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            if (mWxApi != null) {
                return mWxApi.sendReq(req);
            }
        }catch (Exception e){
            VADLog.e(StringDecoder.decode(new byte[]{
            }, 139), e.getMessage());
        }
        return false;
    }
}
