/*
 * Runs one content-provider query per call and returns a single string column from the first row.
 * The URI is chosen by request type: types 1 and 2 append value to a decoded prefix, and types 0
 * and 4 use fixed decoded URIs.
 */
package app.sdk.store;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 执行数据库读取 Provider 交互
 */
public class ProviderReader {

    public Context context;

    public ProviderReader(Context context) {
        this.context = context;
    }

    public String queryValue(int type, String value) {
        Uri uri = null;
        switch (type) {
            case 0:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 64));
                break;
            case 1:
                uri = Uri.parse(StringDecryptor.decrypt(new byte[]{}, 213) + value);
                break;
            case 2:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 113) + value);
                break;
            case 4:
                uri = Uri.parse(StringDecryptor.decrypt(new byte[]{}, 202));
                break;
            default:
        }
        // All projection, selection and sort arguments are null, so the provider returns its
        // default columns and rows.
        Cursor cursor = context.getContentResolver().query(uri,
                null,
                null,
                null,
                null);
        // A null cursor and an empty result both give null. Only the first row is read, and the
        // cursor is closed before the method returns.
        if (cursor != null) {
            String data = null;
            if (cursor.moveToNext()) {
                data = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 35)));
            }
            cursor.close();
            return data;
        } else {
            Log.d(StringDecoder.decode(new byte[]{}, 215), StringDecoder.decode(new byte[]{}, 166));
        }
        return null;
    }
}
