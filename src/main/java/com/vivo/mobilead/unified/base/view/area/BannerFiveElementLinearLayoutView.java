/*
 * Banner five-element strip implementing S1View. It reports clicks to the widget listener with an
 * Analysis made from the inherited position fields, a false fifth flag and the clicked view via
 * setNative. Apart from the interface, its click handling matches AdFiveElementLinearLayoutView.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.FiveElementLinearLayoutView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class BannerFiveElementLinearLayoutView extends FiveElementLinearLayoutView implements S1View {
    public BannerFiveElementLinearLayoutView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // No try block guards this, so an exception while building the Analysis leaves onClick
        // before the listener is reached.
        Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                .setNative(view);
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
    private String primaryText = StringDecryptor.decrypt2(new byte[]{},78);
    private String secondaryText = StringDecoder.decode(new byte[]{20},38);
    private String quaternaryText = StringDecryptor.decrypt2(new byte[]{},0);
}
