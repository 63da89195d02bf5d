/*
 * FrameLayout that implements S14View and otherwise behaves as a standard FrameLayout. The S8View
 * layouts here chain through this(...), but each constructor of this class calls super directly.
 * Each constructor therefore forwards only the arguments it receives.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S14View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class AnimationFrameLayout extends FrameLayout implements S14View {

    public AnimationFrameLayout(@NonNull Context context) {
        super(context);
        primaryText = StringDecryptor.decrypt2(new byte[]{},32);
        tertiaryText = StringDecoder.decode(new byte[]{115},64);
        quaternaryText = StringDecryptor.decrypt2(new byte[]{},70);
    }
    private String primaryText;
    private String tertiaryText;
    private String quaternaryText;
    /**
     * The two-argument FrameLayout constructor applies the framework's default style handling.
     * This matches chaining with a default style attribute of 0.
     */
    public AnimationFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        primaryText = StringDecoder.decode(new byte[]{-13},194);
        tertiaryText = StringDecoder.decode(new byte[]{-39},234);
        quaternaryText = StringDecryptor.decrypt2(new byte[]{},3);
    }

    /**
     * defStyleAttr is forwarded unchanged to FrameLayout.
     */
    public AnimationFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        primaryText = StringDecoder.decode(new byte[]{-60},245);
        tertiaryText = StringDecryptor.decrypt2(new byte[]{},34);
        quaternaryText = StringDecryptor.decrypt2(new byte[]{},185);
    }
}
