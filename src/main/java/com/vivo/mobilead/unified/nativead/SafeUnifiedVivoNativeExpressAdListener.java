/*
 * Wraps an app-supplied UnifiedVivoNativeExpressAdListener and forwards each of the five callbacks
 * unchanged. Any Throwable the wrapped listener throws is caught and logged as a warning with its
 * message instead of propagating to the ad code.
 */
package com.vivo.mobilead.unified.nativead;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VOpenLog;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SafeUnifiedVivoNativeExpressAdListener implements UnifiedVivoNativeExpressAdListener{
    public static final String TAG = null;
    private UnifiedVivoNativeExpressAdListener mListener;

    /**
     * A null listener is accepted. Each forward then throws NullPointerException, which the catch
     * logs.
     */
    public SafeUnifiedVivoNativeExpressAdListener(UnifiedVivoNativeExpressAdListener listener) {
        mListener = listener;
    }

    @Override
    public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
        try{
            mListener.onAdClick(vivoNativeExpressView);
        }catch (Throwable e){
            // Concatenating with "" turns a missing exception message into the text null.
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 49), "" + e.getMessage());
        }
    }

    @Override
    public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
        try{
            mListener.onAdClose(vivoNativeExpressView);
        }catch (Throwable e){
            VOpenLog.w(StringDecryptor.decode(new byte[]{}, 124), "" + e.getMessage());
        }
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        try{
            mListener.onAdFailed(vivoAdError);
        }catch (Throwable e){
            VOpenLog.w(StringDecryptor.decode(new byte[]{}, 121), "" + e.getMessage());
        }
    }

    @Override
    public void onAdReady(VivoNativeExpressView vivoNativeExpressView) {
        try{
            mListener.onAdReady(vivoNativeExpressView);
        }catch (Throwable e){
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 216), "" + e.getMessage());
        }
    }

    @Override
    public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
        try{
            mListener.onAdShow(vivoNativeExpressView);
        }catch (Throwable e){
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 151), "" + e.getMessage());
        }
    }
}
