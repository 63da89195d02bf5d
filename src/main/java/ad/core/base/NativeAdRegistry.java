/*
 * Routes native ad events to listeners registered under an ad unit code or an ad id. Load
 * listeners are keyed only by unit code. Click listeners can be keyed by ad id or by unit code,
 * and id matches take priority. Every dispatch looks up a listener and does nothing when none is
 * found.
 */
package ad.core.base;

import app.config.loader.Logger;
import app.base.SingletonBase;
import ads.ui.overlay.AdViewBase;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import android.text.TextUtils;

import java.util.HashMap;

public class NativeAdRegistry extends SingletonBase
{
	public static NativeAdRegistry getRegistry()
	{
		return (NativeAdRegistry) SingletonBase.getInstance(NativeAdRegistry.class);
	}
	
	/**
	 * Maps are public and filled by callers; this class only reads them, plus one id removal.
	 */
	public final HashMap<String, NativeAdLoadListener> loadListeners = new HashMap<String, NativeAdLoadListener>();
	public final HashMap<String, NativeAdClickListener> clickListenersByUnit = new HashMap<String, NativeAdClickListener>();
	public final HashMap<Integer, NativeAdClickListener> clickListenersById = new HashMap<Integer, NativeAdClickListener>();
	
    /**
     * Fires onAdOpened once and then drops the id-keyed listener, so a later register for the same
     * id falls back to the unit-keyed listener if there is one.
     */
    public void register(AdItem ad){	
    	String size = StringDecryptor.decrypt2(new byte[]{}, 247) + clickListenersByUnit.size();
		Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 209), size);
        NativeAdClickListener listener = findClickListener(ad);
        if(listener != null){
        	Logger.logTrace(StringDecoder.decode(new byte[]{}, 229), StringDecoder.decode(new byte[]{}, 184));
			listener.onAdOpened(ad);
			removeClickListener(ad);
        }
	}
	
	/**
	 * Notifies the listener but removes nothing from either map.
	 */
	public void unregister(AdItem ad) {
		NativeAdClickListener listener = findClickListener(ad);
		Logger.logTrace(StringDecoder.decode(new byte[]{}, 135), StringDecryptor.decrypt2(new byte[]{}, 125));
		if (listener != null) {
			Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 6), StringDecoder.decode(new byte[]{}, 172));
			listener.onAdRemoved(ad);
		}
	}
	
	public void dispatchInfo(AdItem ad, AdDescriptor info)
	{
		NativeAdLoadListener listener = findLoadListener(ad);
		if (listener != null)
		{
			listener.onAdLoaded(ad, info);
		}
	}
	
	public void dispatchDescriptor(AdItem ad, AdDescriptor info){
		NativeAdClickListener listener = findClickListener(ad);
		if(listener != null){
			listener.onAdDescriptor(ad, info);
		}
	}
	
	/**
	 * Takes the unit key directly rather than an AdItem.
	 */
	public void notifyLoadEnd(String adUnitKey){
		NativeAdLoadListener listener = loadListeners.get(adUnitKey);
		if(listener != null)
		{
			listener.onLoadEnd();
		}
	}
	
	/**
	 * A null ad or an empty unit code yields null without touching the map.
	 */
	public final NativeAdLoadListener findLoadListener(AdItem adInfo){
		NativeAdLoadListener listener = null;
		if((adInfo != null)
				&& !TextUtils.isEmpty(adInfo.getAdUnitCode())){
			listener = loadListeners.get(adInfo.getAdUnitCode());
		}
		return listener;
	}
	
	public void notifyOpened(AdItem ad){
		NativeAdClickListener listener = findClickListener(ad);
		if(listener != null){
			listener.onAdOpened(ad);
		}
	}
	
	public void dispatchClick(AdItem ad){
		NativeAdClickListener listener = findClickListener(ad);
		if(listener != null){
			listener.onClicked(ad);
		}
	}

	/**
	 * Sends onAdLoaded with a null descriptor, unlike dispatchInfo.
	 */
	public void notifyLoaded(AdItem ad){
		NativeAdLoadListener listener = findLoadListener(ad);
		if(listener != null){
			listener.onAdLoaded(ad, null);
		}
	}
	
	// Helper to locate appropriate click listener
    public final NativeAdClickListener findClickListener(AdItem ad)
    {
        // Id lookup wins: an ad with id 5 and unit code "x", registered in both maps, gets the id
        // listener. If the id is not registered, the unit map is tried, and it may still return
        // null.
        if(ad != null)
        {
	        if ((clickListenersById.size() > 0) && (clickListenersById.containsKey(ad.getId())))
	        {
	        	return clickListenersById.get(ad.getId());
	        }
	        else if ((clickListenersByUnit.size() > 0) && !TextUtils.isEmpty(ad.getAdUnitCode()))
	        {
	        	return clickListenersByUnit.get(ad.getAdUnitCode());
	        }
        }
        return null;
    }
    
    public void dispatchClose(AdItem ad){
		NativeAdClickListener listener = findClickListener(ad);
        if(listener != null){
        	listener.onAdDismissed(ad);
        }
	}
	
	/**
	 * Delegates to AdManager; no listener map is involved.
	 */
	public AdViewBase getEmbeddedAd(String adUnitKey){
		return AdManager.getManager().fetchSimpleAd(adUnitKey);
	}
	
	/**
	 * Only the id map is cleared; unit-keyed listeners stay registered.
	 */
	public final void removeClickListener(AdItem ad)
    {
    	if((ad != null) && (clickListenersById.size()>0)){
    		clickListenersById.remove(ad.getId());
    	}
    }
		
	public interface NativeAdClickListener{
        void onClicked(AdItem adInfo);
        void onAdDescriptor(AdItem adInfo, AdDescriptor info);
        void onAdDismissed(AdItem adInfo);
        void onAdOpened(AdItem adInfo);
        void onAdRemoved(AdItem adInfo);
    }
    
    public interface NativeAdLoadListener
    {
    	void onAdLoaded(AdItem adInfo, AdDescriptor info);
        void onLoadEnd();
        void onAdLoadFailed(AdItem adInfo);
    }	
}
