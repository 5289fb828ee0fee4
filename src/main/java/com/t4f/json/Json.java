/*
 * Adds helpers to JSONObject that catch JSONException instead of throwing it: json() returns null
 * on failure, and putSafe() prints the error and returns this for chaining.
 */
package com.t4f.json;

import org.json.JSONException;
import org.json.JSONObject;

public class Json extends JSONObject {

    public Json() {
        super();
    }

    public Json(String str) throws JSONException {
        super(str);
    }

    public static Json json(String str) {
        Json json = null;
        try {
            // A null string or one shorter than two characters gives null without parsing.
            if (str != null && str.length() > 1) {
                json = new Json(str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public Json putSafe(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

}
