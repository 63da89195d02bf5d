// Stand-in for the ad network SDK (com.kwad.sdk.api, an outside service not on this host): the video options of an ad.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    KsAdVideoPlayConfig() {
    }

    public static class Builder {
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder dataFlowAutoStart(boolean autoStart) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
