package app.core.callback;

import ad.core.base.AdHost;
import ad.core.base.AdItem;

/** An ad platform's agent for splash ads; BaseAdPlatform picks the call by ad type. */
public abstract class EventContext extends BaseHandler {
    /** The platform's init agent, set before a splash opens. */
    public StateHolder initAgent;

    public abstract void onLoad();

    public abstract void onError(AdItem item);

    /** Shows the ad in the host. */
    public abstract void onPair(AdItem item, AdHost host);

    /** Opens the splash of the given placements. */
    public abstract void setPlatform(String className, String splashId, String reportId, String title);
}
