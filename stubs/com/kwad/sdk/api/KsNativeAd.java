// Stand-in for the ad network SDK (com.kwad.sdk.api, an outside service not on this host): a loaded native ad (the stand-in loads none).
package com.kwad.sdk.api;

import java.util.List;

public interface KsNativeAd {
    int getMaterialType();

    List<KsImage> getImageList();

    int getVideoWidth();

    int getVideoHeight();
}
