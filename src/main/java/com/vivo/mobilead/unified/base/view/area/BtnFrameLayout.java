/*
 * A FrameLayout marked with the S9View interface that adds no behaviour; its only work is filling
 * three string fields at construction.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class BtnFrameLayout extends FrameLayout implements S9View {

    private String hintText;
    private String keyText;
    private String tagText;

    public BtnFrameLayout(@NonNull Context context) {
        // Unlike the banner layouts, each constructor calls its own super variant and assigns its
        // own strings instead of delegating, so the stored values depend on which constructor
        // built the view.
        super(context);
        hintText = StringDecoder.decode(new byte[]{1}, 51);
        keyText = StringDecryptor.decrypt2(new byte[]{}, 215);
        tagText = StringDecoder.decode(new byte[]{8}, 61);
    }

    public BtnFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        hintText = StringDecoder.decode(new byte[]{-76}, 134);
        keyText = StringDecoder.decode(new byte[]{88}, 108);
        tagText = StringDecoder.decode(new byte[]{41}, 28);
    }

    public BtnFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hintText = StringDecoder.decode(new byte[]{99}, 81);
        keyText = StringDecryptor.decrypt2(new byte[]{}, 33);
        tagText = StringDecryptor.decrypt2(new byte[]{}, 43);
    }
}
