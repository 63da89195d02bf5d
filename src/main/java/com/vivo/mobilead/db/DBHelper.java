/*
 * SQLite helper that owns a single table. onCreate builds the table's CREATE statement by joining
 * decrypted SQL fragments around a decrypted table name, and onUpgrade or onDowngrade drop that
 * table and call onCreate again. The constructors chain down to SQLiteOpenHelper, and the shortest
 * takes only a Context, filling in the application context, a decrypted database name, schema
 * version 4 and no cursor factory. SQL failures are logged through VADLog and swallowed rather
 * than thrown.
 */
package com.vivo.mobilead.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.mobilead.util.VADLog;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = null;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DBHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DBHelper(Context context, String name) {
        this(context, name, 4);
    }

    public DBHelper(Context context) {
        // Using the application context keeps the helper from holding on to an Activity or another
        // short-lived context.
        this(context.getApplicationContext(), StringDecryptor.decrypt2(new byte[]{}, 48));
    }

    /**
     * Any execSQL failure is logged and not rethrown, so the caller cannot tell from here whether
     * the table exists.
     */
    private void createReprotUrlTable(SQLiteDatabase db) {
        try {
            db.execSQL(getCreateSQL(StringDecryptor.decrypt2(new byte[]{}, 172)));
        } catch (Exception e) {
            VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 18), StringDecryptor.decrypt2(new byte[]{}, 253) + e.getMessage());
        }
    }

    private void dropAllTable(SQLiteDatabase db) {
        try {
            db.execSQL(getDropSQL(StringDecoder.decode(new byte[]{}, 194)));
        } catch (Exception e) {
            VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 29), StringDecoder.decode(new byte[]{}, 201) + e.getMessage());
        }
    }

    private String getCreateSQL(String tableName) {
        // The table name is spliced between the first fragment and the rest, so it has to be a
        // valid SQL identifier for the statement to parse.
        return StringDecryptor.decrypt2(new byte[]{}, 251) + tableName + StringDecryptor.decrypt2(new byte[]{}, 134) + StringDecoder.decode(new byte[]{}, 44) + StringDecryptor.decrypt2(new byte[]{}, 132) + StringDecoder.decode(new byte[]{}, 160) + StringDecoder.decode(new byte[]{}, 228) + StringDecoder.decode(new byte[]{}, 206) + StringDecoder.decode(new byte[]{}, 226) + StringDecryptor.decrypt2(new byte[]{}, 201) + StringDecoder.decode(new byte[]{}, 237) + StringDecoder.decode(new byte[]{}, 15) + StringDecoder.decode(new byte[]{}, 143) + StringDecryptor.decrypt2(new byte[]{}, 168) + StringDecryptor.decrypt2(new byte[]{}, 60) + StringDecryptor.decrypt2(new byte[]{}, 37) + StringDecoder.decode(new byte[]{}, 114) + StringDecryptor.decrypt2(new byte[]{}, 91) + StringDecryptor.decrypt2(new byte[]{}, 13) + StringDecryptor.decrypt2(new byte[]{}, 163) + StringDecoder.decode(new byte[]{}, 23) + StringDecoder.decode(new byte[]{}, 242) + StringDecryptor.decrypt2(new byte[]{}, 151) + StringDecoder.decode(new byte[]{}, 54) + StringDecryptor.decrypt2(new byte[]{}, 86);
    }

    private String getDropSQL(String tableName) {
        return StringDecryptor.decrypt2(new byte[]{}, 210) + tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            createReprotUrlTable(db);
        } catch (Exception e) {
            VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 63), StringDecryptor.decrypt2(new byte[]{}, 182) + e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change, e.g. a stored version 3 opened as 4, drops the table and recreates it
        // empty, so earlier rows are lost.
        if (newVersion > oldVersion) {
            dropAllTable(db);
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade is handled the same way as an upgrade: drop, then recreate.
        if (newVersion < oldVersion) {
            dropAllTable(db);
            onCreate(db);
        }
    }

}
