/*
 * An ADButton marked as S9View that turns clicks into an Analysis flagged as a button click and
 * passes it to the widget click listener.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.ad.view.ADButton;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class BtnADButton extends ADButton implements S9View {

    private String hintText;
    private String keyText;
    private String tagText;

    public BtnADButton(Context context) {
        super(context);
        // Each constructor calls super directly and assigns its own three strings, so the values
        // differ with the constructor used.
        hintText = StringDecryptor.decrypt2(new byte[]{}, 195);
        keyText = StringDecryptor.decrypt2(new byte[]{}, 64);
        tagText = StringDecoder.decode(new byte[]{84}, 97);
    }

    public BtnADButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintText = StringDecryptor.decrypt2(new byte[]{}, 112);
        keyText = StringDecoder.decode(new byte[]{3}, 55);
        tagText = StringDecryptor.decrypt2(new byte[]{}, 67);
    }

    public BtnADButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hintText = StringDecryptor.decrypt2(new byte[]{}, 207);
        keyText = StringDecryptor.decrypt2(new byte[]{}, 99);
        tagText = StringDecryptor.decrypt2(new byte[]{}, 180);
    }

    @Override
    public void onClick(View v) {
        if(mOnADWidgetClickListener != null){
            // The Analysis and its NativeManager lookups are only built when a listener exists.
            Analysis analysis = new Analysis();
            try {
                // True is passed as the fifth argument, speed and angle are fixed at -1.0, and a
                // Throwable from any step keeps the empty Analysis.
                analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, true, Constants.TriggerAction.CLICK)
                        .setSpeed(-1.0)
                        .setAngle(-1.0)
                        .setStoreParam(NativeManager.from().handlerJump(v))
                        .setArea(NativeManager.from().getArea(v));
            } catch (Throwable t) {
            }
            // Reached even when the chain threw, in which case the listener receives the empty
            // Analysis.
            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }
}
