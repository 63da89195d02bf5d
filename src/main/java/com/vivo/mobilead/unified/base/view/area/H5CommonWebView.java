/*
 * A CommonWebView subclass that marks itself as an S5View and adds only three text fields, set by
 * whichever of the three constructors is used.
 */
package com.vivo.mobilead.unified.base.view.area;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.nnative.viewcallback.S5View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class H5CommonWebView extends CommonWebView implements S5View {

    private String firstText;
    private String secondText;
    private String thirdText;

    /**
     * All three constructors pass their arguments unchanged to the matching CommonWebView
     * constructor and set the fields only after it returns, so the web view is fully built first.
     */
    public H5CommonWebView(Context context) {
        super(context);
        firstText = StringDecryptor.decrypt(new byte[]{}, 0x85);
        secondText = StringDecoder.decode(new byte[]{67}, 0x77);
        thirdText = StringDecoder.decode(new byte[]{-63}, 0xf4);
    }

    /**
     * attrs holds the XML attributes when the view is inflated from a layout.
     */
    public H5CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstText = StringDecryptor.decrypt(new byte[]{}, 0x10);
        secondText = StringDecryptor.decrypt(new byte[]{}, 0xc0);
        thirdText = StringDecoder.decode(new byte[]{-45}, 0xe6);
    }

    /**
     * defStyleAttr is forwarded as-is for the superclass to resolve default styles.
     */
    public H5CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstText = StringDecryptor.decrypt(new byte[]{}, 0x76);
        secondText = StringDecoder.decode(new byte[]{70}, 0x72);
        thirdText = StringDecoder.decode(new byte[]{44}, 0x19);
    }
}
