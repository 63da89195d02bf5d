/*
 * Builds the restoreLoginState command from one push message and, optionally, its parent message.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.sdkplugin.push.PushMessage;

import org.json.JSONObject;

public class RestoreLoginStateCommand extends BaseCommand {
    public RestoreLoginStateCommand() {
        super("restoreLoginState");
    }

    /**
     * Copies every entry of the message's map into the command's parameters.
     */
    public void setCommandPrams(PushMessage message) {
        params.putAll(message.toMap());
    }

    /**
     * Nests the parent's fields as one JSON object under the single key parent, apart from the
     * message's own fields.
     */
    public void addParentParam(PushMessage parent) {
        put("parent", new JSONObject(parent.toMap()));
    }
}
