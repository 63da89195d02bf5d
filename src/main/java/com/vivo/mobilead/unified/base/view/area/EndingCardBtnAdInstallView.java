/*
 * An install button for an ending card. On a click it records a download for the current ad item,
 * then passes the click and a filled-in Analysis record to the registered listener. Each
 * constructor first runs the matching AdInstallView constructor and only then sets its three text
 * fields, so the fields are assigned after the superclass has finished its own setup.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S4View;
import com.vivo.mobilead.unified.base.view.AdInstallView;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class EndingCardBtnAdInstallView extends AdInstallView implements S4View {

    private String firstText;
    private String secondText;
    private String thirdText;

    public EndingCardBtnAdInstallView(Context context) {
        super(context);
        firstText = StringDecoder.decode(new byte[]{-94}, 0x93);
        secondText = StringDecoder.decode(new byte[]{-44}, 0xe6);
        thirdText = StringDecryptor.decrypt(new byte[]{}, 0x8b);
    }

    public EndingCardBtnAdInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstText = StringDecryptor.decrypt(new byte[]{}, 0x45);
        secondText = StringDecoder.decode(new byte[]{-117}, 0xb9);
        thirdText = StringDecoder.decode(new byte[]{-123}, 0xb6);
    }

    public EndingCardBtnAdInstallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstText = StringDecoder.decode(new byte[]{-59}, 0xf4);
        secondText = StringDecoder.decode(new byte[]{-78}, 0x80);
        thirdText = StringDecryptor.decrypt(new byte[]{}, 0x80);
    }

    @Override
    public void onClick(View view) {
        // Without a listener nothing happens here, not even addDownload, so a click made before a
        // listener is registered leaves no download record.
        if (mListener != null) {
            addDownload(mAdItemData);
            Analysis analysis = new Analysis();
            // If building the full record throws, the exception is swallowed and the listener
            // still gets the bare Analysis created just above, without coordinates or area.
            try {
                // Angle and speed are set to -1 and the button click area to 1, while the area and
                // store parameter are both taken from NativeManager for the clicked view.
                analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, true, Constants.TriggerAction.CLICK)
                        .setAngle(-1).setSpeed(-1).setBtnClickArea(1).setArea(NativeManager.from().getArea(view)).setStoreParam(NativeManager.from().handlerJump(view));
            } catch (Throwable e) {
            }
            mListener.onClick(view, analysis);
        }
    }
}
