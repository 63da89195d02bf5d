/*
 * A content observer that re-runs a provider query when notified. Each change calls
 * OuidManager.request with the type and value stored at construction, so the manager queries that
 * type again.
 */
package app.sdk.store;

import android.database.ContentObserver;
import android.util.Log;

import app.crypto.StringDecoder;

/**
 * 监听内容变更
 */
public class ChangeObserver extends ContentObserver {
    public OuidManager manager;
    public int type;
    public String value;

    public ChangeObserver(OuidManager manager, int type, String value) {
        // With a null Handler, onChange is delivered directly on the thread the resolver uses, not
        // posted to a chosen Looper.
        super(null);
        this.manager = manager;
        this.type = type;
        this.value = value;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (null != manager) {
            manager.request(type, value);
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, 162), StringDecoder.decode(new byte[]{}, 39));
        }
    }
}
