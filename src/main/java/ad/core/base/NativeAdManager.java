/*
 * Wraps one NativeAdController behind a lazily created shared instance. Each call is forwarded to
 * the controller inside a catch of Throwable. If the controller could not be built or a call
 * fails, the method returns null or false, or does nothing.
 */
package ad.core.base;

import app.config.loader.Logger;
import ads.ui.overlay.AdViewBase;
import sdk.ads.nativead.manager.NativeAdController;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeAdManager
{
    public static String TAG = "NativeDispachProxy";
		
	/**
	 * Set on the first getInstance call and reused after that.
	 */
	public static NativeAdManager instance;
	
	public NativeAdController service = null;
	
	/**
	 * If the controller constructor throws, service stays null and every method below falls back
	 * to its default result.
	 */
	public NativeAdManager(){
		try
		{
			service = new NativeAdController();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static NativeAdManager getInstance(){
		if(instance == null){
			instance = new NativeAdManager();
		}
		return instance;
	}
	
	/**
	 * Returns null when there is no controller or the lookup throws.
	 */
	public Object getNativeData(int containerId){
		Object obj = null;
		if(service != null){
			try {
				return service.getNativeDataById(containerId);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		}
		return obj;
	}
	
	/**
	 * Failures are swallowed silently, with no log.
	 */
	public void putNativeData(int containerId, Object dataObj){
		if(service != null){
			try {
				service.putNativeData(containerId, dataObj);
			} catch (Throwable e) {
			}
			
		}
	}
	
	/**
	 * False means either the controller declined or it threw.
	 */
	public boolean openEmbeddedAd(AdViewBase windowManager, AdHost adHost){
		boolean opendResult = false;
		if(service != null){
			try {
				opendResult = service.openEmbeddedAd(windowManager, adHost);
			} catch (Throwable e) {
				opendResult = false;
			}
		}
		
		return opendResult;
	}
	
	public boolean closeEmbeddedAd(AdItem adInfo){
		boolean closed = false;
		
		if(service != null){			
			try {
				closed =  service.closeEmbeddedAd(adInfo);				
			} catch (Throwable e) {			
				e.printStackTrace();
			}
		}
		return closed;
	}
	
	/**
	 * A failure is logged with the exception message before false is returned.
	 */
	public boolean dispatchNativeAd(AdItem adInfo, AdHost adHost)
    {
		boolean isDispatched = false;
		if(service != null){
			try
			{
				isDispatched = service.dispatchNativeAd(adInfo, adHost);
			}
			catch (Throwable e)
			{
				Logger.logDebug(TAG, StringDecryptor.decrypt2(new byte[]{}, 102)+e.getMessage());
				e.printStackTrace();
			}
		}
		return isDispatched;
	}
	
	public void removeNativeData(int containerId){
		// The log is written even when no controller exists.
		Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 253));
		if(service != null){
			try {
				service.removeNativeData(containerId);
			} catch (Throwable e) {
			}
		}
	}
	
	public void closeNativeAd(String nativeTarget)
	{
		if(service != null){
			try {
				service.closeNativeAD(nativeTarget);
			} catch (Throwable e) {
			}
	    }
	}
	
	/**
	 * Forwards the container id with event code 1 and no payload.
	 */
	public void notifyEvent(int containerId){
		if(service != null){
			try{
				service.eventCallBack(containerId, 1, null);
			}catch(Throwable e){
				
			}
		}
	}
	
	public void closeNativeAdById(int containerId){
		if(service != null){
			try {
				service.closeNativeAdById(containerId);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
