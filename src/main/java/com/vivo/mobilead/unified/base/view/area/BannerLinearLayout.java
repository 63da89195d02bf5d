/*
 * A LinearLayout marked with the S1View interface so banner code can handle it as one of its
 * views; it adds no behaviour beyond its constructors.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class BannerLinearLayout extends LinearLayout implements S1View {

    private String labelText = StringDecoder.decode(new byte[]{121}, 72);
    private String hintText = StringDecryptor.decrypt2(new byte[]{}, 93);
    private String keyText = StringDecryptor.decrypt2(new byte[]{}, 3);

    /**
     * Delegation ends in the three-argument constructor, so super is called exactly once per
     * instance, with a null AttributeSet and a zero default style on the shortest path.
     */
    public BannerLinearLayout(Context context) {
        this(context, null);
    }

    public BannerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
