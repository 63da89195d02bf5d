/*
 * An ImageView that remembers where the last finger lift happened and, on click, hands those
 * coordinates to a registered listener. The coordinates travel inside an Analysis object together
 * with jump and area data taken from NativeManager. onTouchEvent must run before onClick:
 * ACTION_UP stores the screen and view-local coordinates, and then the inherited touch handling
 * fires the click that reads them. If building the Analysis throws, a blank Analysis is still
 * delivered.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

import app.crypto.StringDecryptor;

public class ADImageView extends ImageView implements View.OnClickListener, S8View {
    /**
     * mX and mY hold view-local coordinates of the last ACTION_UP, and mRawX and mRawY hold screen
     * coordinates. They start at 0, so a click with no prior touch reports zeros.
     */
    private int mX = 0;
    private int mY = 0;
    private int mRawX = 0;
    private int mRawY = 0;
    private String encodedStringA;
    private String encodedStringC;
    private String encodedStringE;
    private OnADWidgetItemClickListener mOnADWidgetClickListener;

    public ADImageView(Context context) {
        this(context, null);
    }

    public ADImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        encodedStringA = StringDecryptor.decrypt2(new byte[]{}, 122);
        encodedStringC = StringDecryptor.decrypt2(new byte[]{}, 130);
        encodedStringE = StringDecryptor.decrypt2(new byte[]{}, 206);
        // The view registers itself, so every click goes through onClick below.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Starting from an empty Analysis means the listener still gets a non-null object when the
        // builder chain throws.
        Analysis analysis = new Analysis();
        try {
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                    .setStoreParam(NativeManager.from().handlerJump(v)).setArea(NativeManager.from().getArea(v));
        } catch (Exception ignored) {
        }
        // With no listener set, the click is dropped.
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Casting truncates fractional pixels, e.g. 123.7 becomes 123.
                mRawX = (int) event.getRawX();
                mRawY = (int) event.getRawY();
                mX = (int) event.getX();
                mY = (int) event.getY();
                break;
        }
        // Delegating to super keeps standard click detection, which calls onClick after this
        // ACTION_UP has stored its coordinates.
        return super.onTouchEvent(event);
    }

    public void setOnADWidgetClickListener(OnADWidgetItemClickListener listener) {
        this.mOnADWidgetClickListener = listener;
    }
}
