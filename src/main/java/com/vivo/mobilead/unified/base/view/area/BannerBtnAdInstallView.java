/*
 * Banner install button that acts on a click only when a listener is set. It first calls
 * addDownload with the current ad data, then reports the click with an Analysis. That Analysis
 * records a button click area of 1, a speed of -1.0, the inherited position fields, and
 * NativeManager's area and store parameter for the view. The fifth defaultInit argument is true.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S2View;
import com.vivo.mobilead.unified.base.view.AdInstallView;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class BannerBtnAdInstallView extends AdInstallView implements S2View {
    /**
     * The constructors chain down to the three-argument one with null attributes and a default
     * style of 0.
     */
    public BannerBtnAdInstallView(Context context) {
        this(context, null);
    }

    public BannerBtnAdInstallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerBtnAdInstallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private String primaryText = StringDecryptor.decrypt2(new byte[]{},32);
    private String quaternaryText = StringDecoder.decode(new byte[]{61},9);
    private String quinaryText = StringDecryptor.decrypt2(new byte[]{},158);

    @Override
    public void onClick(View view) {
        // The null check covers both steps, so with no listener addDownload is not called either.
        if (mListener != null) {
            addDownload(mAdItemData);
            Analysis analysis = new Analysis();
            // This catches Throwable rather than only Exception, so even an Error while building
            // the Analysis leaves the empty fallback and the listener is still called.
            try {
                analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, true, Constants.TriggerAction.CLICK)
                        .setBtnClickArea(1)
                        .setSpeed(-1.0)
                        .setSpeed(-1.0)
                        .setArea(NativeManager.from().getArea(view))
                        .setStoreParam(NativeManager.from().handlerJump(view));
            } catch (Throwable e) {
            }
            mListener.onClick(view, analysis);
        }
    }
}
