/*
 * Transparent image view that shows a bitmap loaded from the app assets and takes focus whenever
 * it is touched.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.vivo.mobilead.util.AssetsTool;

import app.crypto.StringDecoder;

public class CtrlVolView extends ImageView implements View.OnTouchListener {

    private Context mContext;

    public CtrlVolView(Context context) {
        this(context,null);
        mContext = context;
    }

    public CtrlVolView(Context context,  AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CtrlVolView(Context context,  AttributeSet attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
		setImageBitmap(AssetsTool.getBitmap(getContext(),
				StringDecoder.decode(new byte[]{}, 43)));

        setOnTouchListener(this);
        // Both flags are needed for requestFocus in onTouch to succeed while in touch mode.
        setFocusableInTouchMode(true);
        setFocusable(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        requestFocus();
        // False leaves the event to normal processing, so taking focus is the only effect of this
        // listener.
        return false;
    }

}
