/*
 * FrameLayout that implements S8View and adds no overrides or methods of its own.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class AdFrameLayout extends FrameLayout implements S8View {

    /**
     * The shorter constructors chain down to the three-argument one, passing null attributes and a
     * default style attribute of 0. Every instance therefore reaches FrameLayout through the same
     * super call.
     */
    public AdFrameLayout(@NonNull Context context) {
        this(context, null);
    }
    private String primaryText = StringDecryptor.decrypt2(new byte[]{},10);
    private String tertiaryText = StringDecoder.decode(new byte[]{-53},248);
    private String quinaryText = StringDecoder.decode(new byte[]{-89},146);
    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
