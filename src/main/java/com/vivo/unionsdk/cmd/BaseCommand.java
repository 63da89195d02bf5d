package com.vivo.unionsdk.cmd;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** A command the SDK sends to the game-centre app: a key and its parameters as a JSON object. */
public abstract class BaseCommand {
    private final String commandKey;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected BaseCommand(String commandKey) {
        this.commandKey = commandKey;
    }

    public String getCommandKey() {
        return commandKey;
    }

    public String getJsonArg() {
        return new JSONObject(params).toString();
    }

    protected void put(String key, Object value) {
        params.put(key, value == null ? null : String.valueOf(value));
    }

    @Override
    public String toString() {
        return commandKey + getJsonArg();
    }
}
