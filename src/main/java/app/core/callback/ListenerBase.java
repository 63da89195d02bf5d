package app.core.callback;

import ad.core.base.AdItem;

/** An ad platform's agent for interstitial ads; BaseAdPlatform picks the call by ad type. */
public abstract class ListenerBase extends BaseHandler {
    public abstract void onLoad(AdItem item);

    public abstract void onUpdate(AdItem item);

    public abstract void onOpen(AdItem item);

    public abstract void onError(AdItem item);

    public abstract void onClose(AdItem item);

    public abstract void onSkip(AdItem item);
}
