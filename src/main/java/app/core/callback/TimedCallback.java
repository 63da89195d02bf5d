package app.core.callback;

import ad.core.base.AdItem;

/** An ad platform's agent for rewarded video ads; BaseAdPlatform picks the call by ad type. */
public abstract class TimedCallback extends BaseHandler {
    public abstract void onLoad(AdItem item);

    public abstract void onUpdate(AdItem item);

    public abstract void onError(AdItem item);
}
