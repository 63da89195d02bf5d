package app.core.callback;

import ad.core.base.AdConfig2;

/** An ad platform's init agent: set up once from the ad source config. */
public abstract class StateHolder {
    /** True once the platform's SDK is set up. */
    public boolean active;

    public abstract void applyState(AdConfig2 config, Observer observer);

    /** Watches the set-up. */
    public interface Observer {
    }
}
