// Stand-in for the ad network SDK (com.qq.e, an outside service not on this host): a loaded native ad (the stand-in loads none).
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {
    int getAdPatternType();

    int getPictureWidth();

    int getPictureHeight();
}
