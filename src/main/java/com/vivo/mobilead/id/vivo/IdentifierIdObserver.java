/*
 * Reacts to content change notifications by asking its IdentifierIdClient to re-read the
 * identifier for the stored type and app id. The constructor does not register the observer with
 * any resolver. Without a client, a change only produces an error log.
 */
package com.vivo.mobilead.id.vivo;

import android.database.ContentObserver;

import app.crypto.StringDecryptor;

public class IdentifierIdObserver extends ContentObserver {
    private static final String TAG = null;
    private IdentifierIdClient mIdentifierIdClient;
    private int mType;
    private String mAppId;

    public IdentifierIdObserver(IdentifierIdClient client, int type, String appId) {
        // Passing no Handler means onChange runs directly on the thread that delivers the
        // notification.
        super(null);

        mIdentifierIdClient = client;
        mType = type;
        mAppId = appId;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (mIdentifierIdClient != null) {
            mIdentifierIdClient.sendMessageToDataBase(mType, mAppId);
        } else {
            IdentifierIdLog.e(StringDecryptor.decrypt2(new byte[]{}, 142), StringDecryptor.decrypt2(new byte[]{}, 189));
        }
    }
}
