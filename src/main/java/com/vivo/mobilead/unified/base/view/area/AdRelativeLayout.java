/*
 * RelativeLayout that implements S8View; beyond constructor chaining it adds no behaviour.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class AdRelativeLayout extends RelativeLayout implements S8View {

    /**
     * The one- and two-argument constructors delegate to the three-argument form with null
     * attributes and a default style of 0. As a result, only that constructor calls super.
     */
    public AdRelativeLayout(Context context) {
        this(context, null);
    }
    private String primaryText = StringDecoder.decode(new byte[]{-123},180);
    private String tertiaryText = StringDecryptor.decrypt2(new byte[]{},79);
    private String quinaryText = StringDecryptor.decrypt2(new byte[]{},115);
    public AdRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

}
