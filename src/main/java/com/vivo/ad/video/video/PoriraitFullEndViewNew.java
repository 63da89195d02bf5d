package com.vivo.ad.video.video;

import android.content.Context;

/** The portrait end card of the newer reward style: the portrait full end view. */
public class PoriraitFullEndViewNew extends PoriraitFullEndView {
    public PoriraitFullEndViewNew(Context context) {
        super(context);
    }
}
