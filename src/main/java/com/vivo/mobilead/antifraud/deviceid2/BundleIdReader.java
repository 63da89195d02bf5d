/*
 * Reads a device ID by calling a method on a content provider and taking the ID from the returned
 * Bundle, but only when the Bundle's status code is 0. On API levels above 17 the call goes
 * through an acquired ContentProviderClient, which is then closed or released. Older levels call
 * the resolver directly. Any exception leaves the empty default.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public final class BundleIdReader extends IdReader {

    private final Context context;

    public BundleIdReader(Context context) {
        this.context = context;
    }

    @Override
    public final String readId() {
        String vaid = "";
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, 19));
        try {
            Bundle bundle = null;
            if (Build.VERSION.SDK_INT > 17) {
                ContentProviderClient contentProviderClient = context.getContentResolver().acquireContentProviderClient(uri);
                if (contentProviderClient != null) {
                    bundle = contentProviderClient.call(StringDecoder.decode(new byte[]{}, 39), null, null);
                    // close() exists only from API 24, so earlier levels must use release().
                    if (Build.VERSION.SDK_INT >= 24) {
                        contentProviderClient.close();
                    } else {
                        contentProviderClient.release();
                    }
                }
            } else {
                bundle = context.getContentResolver().call(uri, StringDecoder.decode(new byte[]{}, 207), null, null);
            }
            // The -1 default covers a null bundle or a missing key, so only an explicit 0 reaches
            // the read.
            int code = -1;
            if (bundle != null) {
                code = bundle.getInt(StringDecryptor.decrypt(new byte[]{}, 164), -1);
            }
            if (code == 0) {
                vaid = bundle.getString(StringDecoder.decode(new byte[]{}, 248));
            }
        } catch (Exception e) {
        }
        return vaid;
    }
}
