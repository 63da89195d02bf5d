package app.core.callback;

import ad.core.base.AdHost;
import ad.core.base.AdItem;

/** An ad platform's agent for banner ads; BaseAdPlatform picks the call by ad type. */
public abstract class PairCallback extends BaseHandler {
    public abstract void onLoad(AdItem item);

    public abstract void onUpdate(AdItem item);

    /** Shows the ad in the host. */
    public abstract void onPair(AdItem item, AdHost host);
}
