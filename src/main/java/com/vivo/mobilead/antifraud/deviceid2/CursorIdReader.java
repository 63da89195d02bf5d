/*
 * Queries a content provider for a device ID and reads it from a named column of the first row. It
 * returns an empty string when the cursor is null, the column is missing or anything throws.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * Cursor 读取设备ID
 */
public final class CursorIdReader extends IdReader {

    private Context context;

    public CursorIdReader(Context context) {
        this.context = context;
    }

    @Override
    public final String readId() {
        String id = "";
        try {
            Uri vaidContentUri = Uri.parse(StringDecryptor.decrypt(new byte[]{}, 192));
            String vaidColumns = StringDecoder.decode(new byte[]{}, 55);
            // A null projection asks for all columns, and the decoded value is passed as the only
            // selection argument.
            Cursor cursor = context.getContentResolver().query(vaidContentUri, null, null, new String[]{vaidColumns}, null);
            if (cursor != null) {
                cursor.moveToFirst();
                String keyValue = StringDecoder.decode(new byte[]{}, 71);
                int columnIndex = cursor.getColumnIndex(keyValue);
                // getColumnIndex returns -1 for an unknown column, which leaves id empty.
                if (columnIndex >= 0) {
                    id = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            return id;
        } catch (Throwable e) {
            return "";
        }
    }
}
