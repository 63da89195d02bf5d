/*
 * An ADButton marked as S6View that, when a listener is set, reports clicks as a button-click
 * Analysis built from the recorded touch coordinates and the clicked view.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.ad.view.ADButton;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S6View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DialogADButton extends ADButton implements S6View {

    private String labelText;
    private String keyText;
    private String tagText;

    public DialogADButton(Context context) {
        super(context);
        // Each constructor calls super directly and assigns its own three strings, so the values
        // depend on the constructor used.
        labelText = StringDecoder.decode(new byte[]{57}, 8);
        keyText = StringDecryptor.decrypt2(new byte[]{}, 141);
        tagText = StringDecoder.decode(new byte[]{-55}, 252);
    }

    public DialogADButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelText = StringDecoder.decode(new byte[]{30}, 47);
        keyText = StringDecoder.decode(new byte[]{-108}, 160);
        tagText = StringDecryptor.decrypt2(new byte[]{}, 23);
    }

    public DialogADButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        labelText = StringDecryptor.decrypt2(new byte[]{}, 70);
        keyText = StringDecoder.decode(new byte[]{54}, 2);
        tagText = StringDecoder.decode(new byte[]{120}, 77);
    }

    @Override
    public void onClick(View v) {
        // The Analysis is only built when there is a listener to receive it.
        if (mOnADWidgetClickListener != null) {
            // True is passed as the fifth argument and the clicked view goes to setNative; with no
            // try/catch, an exception here leaves onClick before the listener is called.
            Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, true, Constants.TriggerAction.CLICK)
                    .setNative(v);

            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }

}
