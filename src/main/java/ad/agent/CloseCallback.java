/*
 * When the slot reports that it has closed, removes the slot's entries from the manager's view
 * maps and asks the manager to stop any tracked video, ignoring any error thrown along the way.
 */
package ad.agent;

import ad.core.base.AdItem;

public class CloseCallback implements AdItem.CloseListener {
    public final AdLoadCallback adLoadCallback;

    public CloseCallback(AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    @Override
    public void onClose() {
        try {
            adLoadCallback.manager.mNativeViews.remove(adLoadCallback.adSlot.getId());
            adLoadCallback.manager.mNativeBeans.remove(adLoadCallback.adSlot.getId());
            adLoadCallback.manager.closeMsg(adLoadCallback.adSlot);
        } catch (Throwable ignored) {
        }
    }
}
