// Stand-in for the ad network SDK (com.kwad.sdk.api, an outside service not on this host): an image of a loaded ad.
package com.kwad.sdk.api;

public interface KsImage {
    int getWidth();

    int getHeight();
}
