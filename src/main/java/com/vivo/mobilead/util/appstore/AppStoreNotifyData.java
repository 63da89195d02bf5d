/*
 * Holds an app store status code and the callback ID it targets, built either from explicit values
 * or from a broadcast Intent's extras.
 */
package com.vivo.mobilead.util.appstore;

import android.content.Intent;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class AppStoreNotifyData {
    public int status;
    public String statusCallbackID;

    public AppStoreNotifyData(int status, String statusCallbackID) {
        this.status = status;
        this.statusCallbackID = statusCallbackID;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusCallbackID() {
        return statusCallbackID;
    }

    public AppStoreNotifyData(Intent intent) {
        // A null intent leaves status at 0 and the ID null; missing extras give the same defaults.
        if (intent != null) {
            status = intent.getIntExtra(StringDecryptor.decrypt2(new byte[]{}, 59), 0);
            statusCallbackID = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 173));
        }
    }
}
