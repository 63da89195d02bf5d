// Stand-in for the ad network SDK (com.qq.e, an outside service not on this host): a loaded express ad's view (the stand-in loads none).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
