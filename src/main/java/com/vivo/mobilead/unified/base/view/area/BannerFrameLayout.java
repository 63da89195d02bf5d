/*
 * A FrameLayout marked with the S1View interface so banner code can handle it as one of its views;
 * it adds no layout, touch or click behaviour of its own.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecryptor;

public class BannerFrameLayout extends FrameLayout implements S1View {

    private String labelText = StringDecryptor.decrypt2(new byte[]{}, 12);
    private String hintText = StringDecryptor.decrypt2(new byte[]{}, 99);
    private String keyText = StringDecryptor.decrypt2(new byte[]{}, 172);

    public BannerFrameLayout(@NonNull Context context) {
        // Both shorter constructors delegate down to the three-argument one, so super runs once
        // and the three string field initializers run once per instance.
        this(context, null);
    }

    public BannerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
