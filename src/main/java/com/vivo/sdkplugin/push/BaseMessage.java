/*
 * Holds the fields of a push message as plain strings plus a tag list, and converts them to and
 * from a string-keyed map. fillMap writes only the non-empty fields, with the tags joined into one
 * string. applyMap reads the fields back and sets only those whose map value is non-empty, so
 * fields missing from the map keep their current values. resolveTitle and resolveActionUrl prefer
 * a message held by the MessageCache singleton over this message's own values, looking that
 * message up by this message's packageName.
 */
package com.vivo.sdkplugin.push;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class BaseMessage {
    public String title;
    public String actionUrl;
    public String taskId;
    public String pushId;
    public String subtitle;
    public String type;
    public String content;
    public String imageUrl;
    public String channelId;
    public String packageName;
    public String expireTime;
    public String appId;
    /**
     * Written out by joinTags as one string and parsed back by splitTags; may be null.
     */
    public ArrayList<String> tags;
    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setChannelId(String channelId) {
        // An empty id is ignored, so the previous channelId is kept rather than cleared.
        if(TextUtils.isEmpty(channelId)) return;
        this.channelId = channelId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Adds one entry for each non-empty field to the caller's map, replacing any entry already
     * under the same key. Null or empty fields add nothing and leave existing entries alone, so
     * the map must accept puts but may already hold data.
     */
    public void fillMap(Map<String, String> map) {
        if (!TextUtils.isEmpty(content)) {
            map.put(StringDecryptor.decrypt2(new byte[]{}, 53), content);
        }
        if (!TextUtils.isEmpty(packageName)) {
            map.put(StringDecoder.decode(new byte[]{}, 254), packageName);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put(StringDecoder.decode(new byte[]{}, 233), type);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            map.put(StringDecoder.decode(new byte[]{}, 25), subtitle);
        }
        if (!TextUtils.isEmpty(title)) {
            map.put(StringDecoder.decode(new byte[]{}, 121), title);
        }
        if (!TextUtils.isEmpty(channelId)) {
            map.put(StringDecoder.decode(new byte[]{}, 62), channelId);
        }
        if (!TextUtils.isEmpty(actionUrl)) {
            map.put(StringDecryptor.decrypt2(new byte[]{}, 15), actionUrl);
        }
        if (!TextUtils.isEmpty(pushId)) {
            map.put(StringDecoder.decode(new byte[]{}, 60), pushId);
        }
        if (!TextUtils.isEmpty(taskId)) {
            map.put(StringDecoder.decode(new byte[]{}, 196), taskId);
        }
        if (!TextUtils.isEmpty(expireTime)) {
            map.put(StringDecryptor.decrypt2(new byte[]{}, 81), expireTime);
        }
        if (!TextUtils.isEmpty(appId)) {
            map.put(StringDecoder.decode(new byte[]{}, 151), appId);
        }
        // joinTags gives null for a null or empty list and an empty string when every tag is
        // empty; the check below skips both.
        String tags = joinTags(this.tags);
        if (!TextUtils.isEmpty(tags)) {
            map.put(StringDecryptor.decrypt2(new byte[]{}, 61), tags);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            map.put(StringDecoder.decode(new byte[]{}, 150), imageUrl);
        }
    }

    /**
     * Uses the cached message's title when it is non-empty. It falls back to this message's own
     * title when packageName is empty, when nothing is cached under it, or when the cached title
     * is empty.
     */
    public String resolveTitle() {
        if (!TextUtils.isEmpty(packageName)) {
            BaseMessage msg = MessageCache.getInstance().getMessageByPushId(packageName);
            if (msg != null) {
                String title = msg.getTitle();
                if (!TextUtils.isEmpty(title)) return title;
            }
        }
        return title;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Unlike resolveTitle, once a cached message is found its actionUrl is returned as is, even if
     * null or empty. The own actionUrl is used only when packageName is empty or no message is
     * cached.
     */
    public String resolveActionUrl() {
        if (!TextUtils.isEmpty(packageName)) {
            BaseMessage msg = MessageCache.getInstance().getMessageByPushId(packageName);
            if (msg != null) return msg.actionUrl;
        }
        return actionUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    /**
     * Copies map entries into msg field by field. A null or empty map changes nothing, and a key
     * whose value is null or empty leaves the matching field untouched, so msg may be pre-filled.
     * msg must be non-null whenever arg has entries.
     */
    public static void applyMap(Map<String, String> arg, BaseMessage msg) {
        if (arg != null && arg.size() > 0) {
            String content = arg.get(StringDecoder.decode(new byte[]{}, 159));
            if (!TextUtils.isEmpty(content)) msg.setContent(content);
            String packageName = arg.get(StringDecoder.decode(new byte[]{}, 153));
            if (!TextUtils.isEmpty(packageName)) msg.setPackageName(packageName);
            String type = arg.get(StringDecoder.decode(new byte[]{}, 32));
            if (!TextUtils.isEmpty(type)) msg.setType(type);
            String subtitle = arg.get(StringDecryptor.decrypt2(new byte[]{}, 221));
            if (!TextUtils.isEmpty(subtitle)) msg.setSubtitle(subtitle);
            String title = arg.get(StringDecoder.decode(new byte[]{}, 98));
            if (!TextUtils.isEmpty(title)) msg.setTitle(title);
            String channelId = arg.get(StringDecoder.decode(new byte[]{}, 120));
            if (!TextUtils.isEmpty(channelId)) msg.setChannelId(channelId);
            String actionUrl = arg.get(StringDecoder.decode(new byte[]{}, 87));
            if (!TextUtils.isEmpty(actionUrl)) msg.setActionUrl(actionUrl);
            String pushId = arg.get(StringDecoder.decode(new byte[]{}, 209));
            if (!TextUtils.isEmpty(pushId)) msg.setPushId(pushId);
            String taskId = arg.get(StringDecryptor.decrypt2(new byte[]{}, 95));
            if (!TextUtils.isEmpty(taskId)) msg.setTaskId(taskId);
            String expireTime = arg.get(StringDecoder.decode(new byte[]{}, 64));
            if (!TextUtils.isEmpty(expireTime)) msg.setExpireTime(expireTime);
            String appId = arg.get(StringDecryptor.decrypt2(new byte[]{}, 67));
            if (!TextUtils.isEmpty(appId)) msg.setAppId(appId);
            String tags = arg.get(StringDecoder.decode(new byte[]{}, 2));
            if (!TextUtils.isEmpty(tags)) {
                // Tags are replaced only when splitting yields at least one non-empty tag;
                // otherwise the old list stays.
                ArrayList<String> tagsList = splitTags(tags);
                if (tagsList != null && tagsList.size() > 0) msg.setTags(tagsList);
            }
            String imageUrl = arg.get(StringDecryptor.decrypt2(new byte[]{}, 38));
            if (!TextUtils.isEmpty(imageUrl)) msg.setImageUrl(imageUrl);
        }
    }

    /**
     * Appends each non-empty tag followed by the separator, so the result always ends with a
     * separator. For example, a, empty, b gives a, separator, b, separator. A null or empty list
     * gives null.
     */
    private static String joinTags(ArrayList<String> tags) {
        if (tags != null && tags.size() > 0) {
            StringBuilder append = new StringBuilder();
            Iterator<String> it = tags.iterator();
            while (it.hasNext()) {
                String tag = it.next();
                if (!TextUtils.isEmpty(tag)) {
                    append.append(tag);
                    append.append(StringDecryptor.decrypt2(new byte[]{}, 253));
                }
            }
            return append.toString();
        }
        return null;
    }

    /**
     * Returns null for empty input and otherwise a list, which may be empty. String.split treats
     * the separator as a regular expression and drops trailing empty pieces, so the trailing
     * separator from joinTags adds no element. Empty pieces in between are skipped.
     */
    private static ArrayList<String> splitTags(String tags) {
        if (TextUtils.isEmpty(tags)) return null;
        ArrayList<String> result = new ArrayList<>();
        String[] split = tags.split(StringDecoder.decode(new byte[]{}, 12));
        if (split != null && split.length > 0) {
            for (String tag : split) {
                if (!TextUtils.isEmpty(tag)) result.add(tag);
            }
        }
        return result;
    }
}
