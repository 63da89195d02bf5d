package com.vivo.unionsdk.net;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns a server's JSON answer into a DataResult. */
public abstract class DataParser {
    public abstract DataResult parseData(JSONObject json) throws JSONException;

    /** Whether the answer is taken whatever its result code says. */
    public boolean ignorResultCodeCheck() {
        return false;
    }
}
