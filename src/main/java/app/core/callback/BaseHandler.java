package app.core.callback;

/** Base of an ad platform's agents (one agent per ad kind), driven by BaseAdPlatform. */
public abstract class BaseHandler {
    /** Drops the ad with this id after its load timed out. */
    public abstract void dispatch(int id);
}
