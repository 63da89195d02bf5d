/*
 * Reads a device id from a content provider by querying a fixed URI and taking one named column
 * from the cursor's first row. It returns an empty string when there is no resolver or no cursor.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class ContentProviderIdSource extends DeviceIdSource {
    private Context context;

    public ContentProviderIdSource(Context context) {
        this.context = context;
    }

    @Override
    public final String readId() {
        Uri uri = Uri.parse(StringDecryptor.decrypt(new byte[] {}, 240));
        ContentResolver contentResolver = context.getContentResolver();
        String deviceId = "";
        if (contentResolver == null) { return ""; }
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            // Moves the cursor onto its first row before reading. The column is then found by name
            // rather than by position.
            cursor.moveToNext();
            deviceId = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[] {}, 77)));
            cursor.close();
        }
        return deviceId;
    }
}
