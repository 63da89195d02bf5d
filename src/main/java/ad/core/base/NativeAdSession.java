/*
 * Tracks a single ad request for one ad unit code. It binds at most one AdItem and forwards
 * lifecycle events to an optional listener. load runs once per session and reports whether an ad
 * is bound. destroy unhooks the session from AdController, resets the ad status and drops the
 * listener, so later events are ignored.
 */
package ad.core.base;

import com.adbridge.AdUtils;

public class NativeAdSession {


	public interface NativeAdSessionListener
	{
		public void onResult(boolean isSuccess);
		
		public void onInfo(AdDescriptor info);
		
		public void onError(AdDescriptor info);
		
		public void onClose();
		
		public void onLoaded();
		
		public void onImpression();
		
		public void onShow();
		
		public void onReady();
	}
	
	public String adUnitCode = "";
	
	public AdItem ad = null;
	
	public NativeAdSessionListener  listener = null;

	/**
	 * -1 until a caller assigns a slot.
	 */
	public int slot = -1;
	
	public boolean loaded = false;

	public void notifyReady()
	{
		if( listener !=null )
		{
			listener.onReady();
		}
	}

	/**
	 * onClose fires before release, because release clears the listener.
	 */
	public void close()
	{
		if( listener !=null )
		{
		    listener.onClose();
		}		
		release();
	}
	
	public void show()
	{
		if( listener !=null )
		{
		    listener.onShow();
		}		
	}

	/**
	 * Binding happens only once: the ad gets the decoded unit id, the raw unit code and status 1.
	 */
	public void bindAd(AdItem info)
	{
		if( ad == null )
		{
			ad = info;
			info.setAdUnitId(this.getAdUnitId());
			ad.setAdUnitCode(adUnitCode);
			ad.setStatus(1);
		}
	}

	public void dispatchInfo(AdDescriptor info)
	{
		if( listener !=null )
		{
		    listener.onInfo(info);
		}		
	}
	
	public void dispatchFailure(AdDescriptor error)
	{
		if( listener !=null )
		{
			listener.onError(error);
		}		
	}

	/**
	 * The flag is set before any work, so a second call returns at once even if the first found no
	 * ad. onResult is true when an ad was bound earlier or by this call.
	 */
	public void load(AdItem info)
	{
		if( loaded == true )
		{
			return;
		}
		loaded = true;
		if( info != null )
		{
			if( ad == null )
			{
				bindAd( info );
				if( listener != null )
				{
					listener.onLoaded();
				}
			}
		}		
		if( listener != null )
		{
			listener.onResult(ad!=null);
		}
		
	}
	
	/**
	 * Status 0 undoes the 1 set in bindAd.
	 */
	public void destroy()
	{
		AdController.getInstance().removeListener(this);
		
		if( ad != null )
		{
		    ad.setStatus(0);
		}
		ad = null;
		listener = null;
		
	}

	public int getSlot() {
		return this.slot;
	}
	

	/**
	 * Unlike load, this is not gated by the loaded flag and ignores a null item.
	 */
	public void bindIfAbsent(AdItem load)
	{
		if( ad == null && load!=null)
		{
			bindAd( load );
			if( listener != null )
			{
				listener.onLoaded();
			}
		}
	}

	public AdItem getAd()
	{
		return ad;
	}

	public void notifyImpression()
	{
		if( listener !=null )
		{
			listener.onImpression();
		}
	}

	public void release()
	{
		this.destroy();
	}

	public String getAdUnitId()
	{
		return AdUtils.decodeValue(adUnitCode);
	}
}
