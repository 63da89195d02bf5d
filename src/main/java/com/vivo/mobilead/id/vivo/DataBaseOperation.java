/*
 * Reads and writes identifier rows through the ContentResolver, at content URIs chosen by an
 * integer type code. Several URIs are formed by appending the caller's package name to a decoded
 * prefix. query returns one string value or null. insert and delete return whether any row was
 * affected. Failures are logged through IdentifierIdLog and turned into null or false instead of
 * being thrown.
 */
package com.vivo.mobilead.id.vivo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DataBaseOperation {
    private Context mContext;

    public DataBaseOperation(Context context) {
        mContext = context;
    }

    private static final String TAG = null;
    private static final String REPORT_STATISTICS = null;

    private static final String URI_BASE = null;
    private static final String URI_GUID = null;

    private static final String UDID_FLAG = null;
    private static final String OAID_FLAG = null;
    private static final String AAID_FLAG = null;

    private static final String VAID_FLAG = null;
    private static final String OAIDSTATUS_FLAG = null;
    private static final String OAIDBLACK_FLAG = null;

    private static final String ID_VALUE = null;

    /**
     * query accepts codes 0 to 5, insert accepts 6 and 7, and delete accepts only 6.
     */
    private static final int TYPE_OAID = 0;
    private static final int TYPE_VAID = 1;
    private static final int TYPE_AAID = 2;
    private static final int TYPE_UDID = 3;
    private static final int TYPE_OAIDSTATUS = 4;
    private static final int TYPE_GUID = 5;
    private static final int TYPE_OAIDBLACK = 6;
    private static final int TYPE_REPORT_STATISTICS = 7;

    /**
     * For example, query(TYPE_VAID, "com.example") parses the decoded prefix followed by
     * "com.example". The UDID, OAID and GUID codes ignore pkg.
     */
    public String query(int type, String pkg) {
        Uri uri = null;
        switch (type) {
            case TYPE_UDID:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 167));
                break;
            case TYPE_OAID:
                uri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 16));
                break;
            case TYPE_AAID:
                uri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 228) + pkg);
                break;
            case TYPE_VAID:
                uri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 77) + pkg);
                break;
            case TYPE_OAIDSTATUS:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 20) + pkg);
                break;
            case TYPE_GUID:
                uri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 129));
            default:
        }

        // Codes with no case here, such as 6, 7 or a negative value, leave uri null and return
        // null without touching the resolver.
        if (uri == null) {
            return null;
        }
        String id = null;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver()
                    .query(uri, null, null, null, null);
            if (cursor != null) {
                // Only the first row is read; an empty cursor leaves id null.
                if (cursor.moveToNext()) {
                    int idValueIndex = cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{}, 75));
                    id = cursor.getString(idValueIndex);
                }
            } else {
                IdentifierIdLog.d(StringDecryptor.decrypt2(new byte[]{}, 33), StringDecoder.decode(new byte[]{}, 106));
            }
        } catch (Exception e) {
            IdentifierIdLog.e(StringDecoder.decode(new byte[]{}, 209), StringDecoder.decode(new byte[]{}, 200));
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }


    /**
     * The values array goes to the provider unchanged; a result of 0 rows inserted is reported as
     * false.
     */
    public boolean insert(int type, String pkg, ContentValues[] values) {
        Uri uri = null;
        switch (type) {
            case TYPE_OAIDBLACK:
                uri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 30) + pkg);
                break;
            case TYPE_REPORT_STATISTICS:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 227) + pkg);
        }
        if (uri == null) {
            return false;
        }
        try {
            int count = mContext.getContentResolver().bulkInsert(uri, values);
            IdentifierIdLog.d(StringDecoder.decode(new byte[]{}, 251), StringDecryptor.decrypt2(new byte[]{}, 237) + count);
            return count != 0;
        } catch (Exception e) {
            IdentifierIdLog.e(StringDecoder.decode(new byte[]{}, 59),
                    StringDecoder.decode(new byte[]{}, 6));
        }
        return false;
    }


    /**
     * The two selection arguments are bound in order, value then clientId, to the placeholders of
     * the decoded selection string.
     */
    public boolean delete(int type, String pkg, String value, String clientId) {
        Uri uri = null;
        switch (type) {
            case TYPE_OAIDBLACK:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 135) + pkg);
        }
        if (uri == null) {
            return false;
        }
        try {
            int count = mContext.getContentResolver().delete(uri, StringDecryptor.decrypt2(new byte[]{}, 173),
                    new String[]{value, clientId});
            IdentifierIdLog.d(StringDecoder.decode(new byte[]{}, 41),
                    StringDecoder.decode(new byte[]{}, 40) + count);
            // A count of 0 means no row matched and gives false.
            return count != 0;
        } catch (Exception e) {
            IdentifierIdLog.e(StringDecryptor.decrypt2(new byte[]{}, 97),
                    StringDecryptor.decrypt2(new byte[]{}, 87));
        }
        return false;
    }
}
