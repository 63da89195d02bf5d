/*
 * Root relative layout for an ad. Its click handler packs the inherited position fields and the
 * clicked view (via setNative) into an Analysis and passes it to the widget listener.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.RelativeRootView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class AdRelativeRootView extends RelativeRootView implements S8View {
    public AdRelativeRootView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // The fifth argument is false here, as in the other non-button views of this package,
        // while the Banner button views pass true. Nothing catches an exception here, so a failure
        // skips the listener.
        Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                .setNative(view);
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
    private String primaryText = StringDecryptor.decrypt2(new byte[]{},175);
    private String tertiaryText = StringDecryptor.decrypt2(new byte[]{},27);
    private String quinaryText = StringDecoder.decode(new byte[]{34},23);
}
