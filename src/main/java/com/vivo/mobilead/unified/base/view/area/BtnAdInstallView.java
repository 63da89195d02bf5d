/*
 * An AdInstallView marked as S9View whose click, only when a listener is set, first calls
 * addDownload with the current ad data and then reports a button-click Analysis with the touch
 * coordinates.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.view.AdInstallView;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class BtnAdInstallView extends AdInstallView implements S9View {

    private String hintText;
    private String keyText;
    private String tagText;

    public BtnAdInstallView(Context context) {
        super(context);
        // Each constructor calls super directly and assigns its own three strings rather than
        // chaining.
        hintText = StringDecryptor.decrypt2(new byte[]{}, 5);
        keyText = StringDecryptor.decrypt2(new byte[]{}, 148);
        tagText = StringDecoder.decode(new byte[]{40}, 29);
    }

    public BtnAdInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintText = StringDecryptor.decrypt2(new byte[]{}, 78);
        keyText = StringDecryptor.decrypt2(new byte[]{}, 55);
        tagText = StringDecryptor.decrypt2(new byte[]{}, 145);
    }

    public BtnAdInstallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hintText = StringDecoder.decode(new byte[]{87}, 101);
        keyText = StringDecryptor.decrypt2(new byte[]{}, 159);
        tagText = StringDecoder.decode(new byte[]{7}, 50);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // Called before the Analysis is built and inside the listener check, so with no
            // listener a click neither calls addDownload nor reports anything.
            addDownload(mAdItemData);
            Analysis analysis = new Analysis();
            try {
                // Same chain as the other Btn views: true as the fifth argument, speed and angle
                // fixed at -1.0, and a Throwable leaves the empty Analysis.
                analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, true, Constants.TriggerAction.CLICK)
                        .setSpeed(-1.0)
                        .setAngle(-1.0)
                        .setStoreParam(NativeManager.from().handlerJump(v))
                        .setArea(NativeManager.from().getArea(v));

            } catch (Throwable t) {
            }
            // Runs after addDownload whether or not the Analysis chain succeeded.
            mListener.onClick(v, analysis);
        }
    }

}
