package com.vivo.mobilead.model;

/**
 * The SDK's event and trigger kinds.
 */
public class Constants {
    /** The events of an ad that are reported to the ad's monitor urls. */
    public enum AdEventType {
        SHOW, CLICK, LOADED, STARTPLAY, PLAYEND
    }

    /** What the user did to trigger a click. */
    public enum TriggerAction {
        CLICK(1), SHAKE(2), SLIDE(3), WIPE(4);

        private final int type;

        TriggerAction(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
