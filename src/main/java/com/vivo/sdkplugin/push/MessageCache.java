/*
 * Process-wide singleton that caches push messages for the host application, indexed by their
 * content value. It also maps each package name to the content value of the message registered for
 * it. init must be called before register, because register reads the stored application context.
 * Package lookups go through both maps, and getDefaultName applies this to the package stored by
 * setCurrentPackage.
 */
package com.vivo.sdkplugin.push;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecoder;

public class MessageCache {
    private static MessageCache _cache;

    private String currentPackage;

    /**
     * Maps a package name to the content value that serves as the key in messagesByPushId.
     */
    private HashMap<String, String> packageToPushId = new HashMap<String, String>();

    private HashMap<String, PushMessage> messagesByPushId = new HashMap<String, PushMessage>();

    private Context appContext;


    private MessageCache() {
    }

    /**
     * Lazily creates the instance; the method is synchronized so concurrent first calls get the
     * same instance.
     */
    public synchronized static MessageCache getInstance() {
        if (_cache == null) {
            _cache = new MessageCache();
        }
        return _cache;
    }


    public PushMessage getMessageByPushId(String pushId) {
        return messagesByPushId.get(pushId);
    }


    public void setCurrentPackage(String packageName) {
        this.currentPackage = packageName;
    }

    public String getCurrentPackage() {
        return currentPackage;
    }

    public void init(Context context) {
        // Only the first context is kept and later calls are ignored; the application context is
        // stored, not the one passed in.
        if(appContext != null)return;
        appContext = context.getApplicationContext();
    }


    public void register(String packageName, PushMessage msg1, PushMessage msg2) {

        LOG.i(StringDecoder.decode(new byte[]{}, 132), StringDecoder.decode(new byte[]{}, 39) + packageName + StringDecoder.decode(new byte[]{}, 11) + appContext.getPackageName());
        // Messages for any other package are ignored, so only the host app's own messages are
        // cached.
        if(appContext.getPackageName().equals(packageName)) {
            synchronized (messagesByPushId) {
                // Messages are keyed by content, so one with the same content replaces the earlier
                // entry; if msg2 has the same content as msg1, msg2 wins. msg1 must be non-null.
                messagesByPushId.put(msg1.getContent(), msg1);
                if (msg2 != null) messagesByPushId.put(msg2.getContent(), msg2);
            }
            packageToPushId.put(packageName, msg1.getContent());
        }
    }

    public void unregister(String packageName, int strategy) {
        // Removes only the package mapping; the cached messages remain reachable through
        // getMessageByPushId.
        packageToPushId.remove(packageName);
    }

    public PushMessage getMessageByPackage(String packageName) {
        // Returns null when the package is empty, no mapping exists, or the mapped key has no
        // message.
        if(!TextUtils.isEmpty(packageName) && packageToPushId.size() > 0) {
            String pushId = packageToPushId.get(packageName);
            if(TextUtils.isEmpty(pushId)) return null;
            return messagesByPushId.get(pushId);
        }
        return null;
    }

    public String getDefaultName() {
        PushMessage message = getMessageByPackage(getCurrentPackage());
        // Returns the subtitle of the current package's message, or an empty string when none is
        // found.
        return message == null ? "" : message.getName();
    }
}
