package app.core.callback;

import ad.core.base.AdItem;

/** An ad platform's agent for message (native) ads; BaseAdPlatform picks the call by ad type. */
public abstract class CallbackAdapter extends BaseHandler {
    public abstract void onLoad(AdItem item);

    public abstract void onUpdate(AdItem item);

    public abstract void onOpen(AdItem item);

    public abstract void onShow(AdItem item);

    public abstract void onError(AdItem item);
}
