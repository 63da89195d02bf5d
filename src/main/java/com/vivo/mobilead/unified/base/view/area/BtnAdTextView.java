/*
 * An AdTextView marked as S9View that reports clicks with an Analysis assembled field by field
 * rather than through defaultInit.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.ad.view.AdTextView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class BtnAdTextView extends AdTextView implements S9View {

    private String hintText;
    private String keyText;
    private String tagText;

    public BtnAdTextView(Context context) {
        super(context);
        // Each constructor calls super directly and assigns its own three strings.
        hintText = StringDecryptor.decrypt2(new byte[]{}, 227);
        keyText = StringDecoder.decode(new byte[]{22}, 34);
        tagText = StringDecryptor.decrypt2(new byte[]{}, 228);
    }

    public BtnAdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintText = StringDecoder.decode(new byte[]{-104}, 170);
        keyText = StringDecoder.decode(new byte[]{121}, 77);
        tagText = StringDecoder.decode(new byte[]{-38}, 239);
    }

    public BtnAdTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hintText = StringDecoder.decode(new byte[]{-10}, 196);
        keyText = StringDecryptor.decrypt2(new byte[]{}, 104);
        tagText = StringDecoder.decode(new byte[]{102}, 83);
    }

    @Override
    public void onClick(View v) {
        // Sets raw and view-relative coordinates, the button-click flag and the CLICK trigger one
        // by one, then hands the view to setNative; nothing is caught, and the object is built
        // even when no listener is set.
        Analysis analysis = new Analysis().setRawX(mRawX)
                .setRawY(mRawY)
                .setX(mX)
                .setY(mY)
                .setBtnClick(true)
                .setTriggerAction(Constants.TriggerAction.CLICK)
                .setNative(v);
        // This class reads mOnAdWidgetClickListener, spelled differently from the field the other
        // views use.
        if (mOnAdWidgetClickListener != null) {
            mOnAdWidgetClickListener.onClick(v, analysis);
        }
    }

}
