/*
 * A LinearLayout for the ending card that marks itself as an S3View and adds nothing beyond three
 * text fields set in its constructors.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S3View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class EndingCardLinearLayout extends LinearLayout implements S3View {

    private String firstText;
    private String secondText;
    private String thirdText;

    /**
     * This constructor is for creating the view in code. Each constructor first runs the matching
     * LinearLayout constructor and then sets all three fields, so every instance has them assigned
     * whichever constructor is used.
     */
    public EndingCardLinearLayout(Context context) {
        super(context);
        firstText = StringDecryptor.decrypt(new byte[]{}, 0x5c);
        secondText = StringDecryptor.decrypt(new byte[]{}, 0x74);
        thirdText = StringDecryptor.decrypt(new byte[]{}, 0xac);
    }

    /**
     * Used when the view is inflated from XML, where attrs carries the layout attributes; attrs
     * may be null.
     */
    public EndingCardLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        firstText = StringDecoder.decode(new byte[]{-110}, 0xa1);
        secondText = StringDecoder.decode(new byte[]{-8}, 0xcc);
        thirdText = StringDecryptor.decrypt(new byte[]{}, 0x39);
    }

    /**
     * defStyleAttr is passed straight to LinearLayout, which uses it to look up default styling
     * for the view.
     */
    public EndingCardLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstText = StringDecryptor.decrypt(new byte[]{}, 0x33);
        secondText = StringDecoder.decode(new byte[]{-86}, 0x9e);
        thirdText = StringDecryptor.decrypt(new byte[]{}, 0xfe);
    }
}
