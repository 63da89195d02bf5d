/*
 * Extends the base message with an enabled flag and a source tag, and converts both, together with
 * the base fields, to and from a string map. Several getters expose the same base fields under
 * other names. Content serves as the open id and the tokens, subtitle as the names, and title as
 * the auth token. The routing key and account id use packageName, falling back to content.
 */
package com.vivo.sdkplugin.push;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PushMessage extends BaseMessage {

    public boolean enabled = false;
    private String sourceTag;


    /**
     * Logs an error and returns null for a null or empty map.
     */
    public static PushMessage fromMap(Map<String, String> map) {
        if (map == null || map.size() <= 0) {
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 9), StringDecoder.decode(new byte[]{}, 77));
            return null;
        }
        PushMessage pushMessage = new PushMessage();
        String enabled = map.get(StringDecryptor.decrypt2(new byte[]{}, 148));
        if (!TextUtils.isEmpty(enabled)) {
            // Only the value 1 enables the message. Any other non-empty value sets it to false,
            // and a missing value leaves the default false.
            pushMessage.setEnabled(String.valueOf(1).equals(enabled));
        }
        String sourceTag = map.get(StringDecoder.decode(new byte[]{}, 251));
        if (!TextUtils.isEmpty(sourceTag)) {
            pushMessage.setSourceTag(sourceTag);
        }
        // The base fields are applied after the two fields specific to this class.
        BaseMessage.applyMap(map, pushMessage);
        return pushMessage;
    }

    public boolean hasPackageName() {
        return !TextUtils.isEmpty(packageName);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, String> toMap() {
     Map map = new HashMap();
        // The flag is always written, as 1 or 0, so the returned map is never empty.
        String enabled = String.valueOf(this.enabled ? 1 : 0);
        map.put(StringDecoder.decode(new byte[]{}, 160), enabled);
        if (!TextUtils.isEmpty(this.sourceTag)) {
       String str= this.sourceTag;
            map.put(StringDecoder.decode(new byte[]{}, 154), str);
        }
        // fillMap runs last, so if one of its keys equals a key written above, its value replaces
        // that entry.
        fillMap(map);
        return map;
    }

    public String getRoutingKey() {
        // Returns packageName when it is non-empty, otherwise content.
        if (!TextUtils.isEmpty(packageName)) return packageName;
        return content;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @Override
    public String toString() {
        // Dumps the fields only in debug builds; otherwise it uses the default Object
        // representation, since BaseMessage does not override toString.
        if (LOG.DEBUG) {
            return StringDecoder.decode(new byte[]{}, 211) + content + StringDecoder.decode(new byte[]{}, 40) + packageName + StringDecryptor.decrypt2(new byte[]{}, 140) + subtitle + StringDecoder.decode(new byte[]{}, 59) + enabled + StringDecryptor.decrypt2(new byte[]{}, 245) + taskId + StringDecoder.decode(new byte[]{}, 250);
        } else {
            return super.toString();
        }
    }

    public String getOpenId() {
        return content;
    }

    public String getVivoToken() {
        return content;
    }

    public String getName() {
        return subtitle;
    }

    public String getAccountName() {
        return subtitle;
    }

    public String getAuthToken() {
        return title;
    }

    public String getToken() {
        return title;
    }

    public String getAccountId() {
        return getRoutingKey();
    }

    public String getExtra() {
        return type;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channelId;
    }
}
