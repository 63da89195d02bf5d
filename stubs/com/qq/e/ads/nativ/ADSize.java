// Stand-in for the ad network SDK (com.qq.e, an outside service not on this host): the size asked of an express ad.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
