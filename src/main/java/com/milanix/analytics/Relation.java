/*
 * Pairs a target object with a key. fetchTarget reads the object stored under that key from the
 * target, and toJson encodes both as {key, object}.
 */
package com.milanix.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ObjectEncoder;

public class Relation {
    private ParamBase target;
    private String key;

    public CloudObject fetchTarget() {
        return target.getObject(key);
    }

    public JSONObject toJson(ObjectEncoder encoder) {
        JSONObject result = new JSONObject();
        try {
            result.put("key", key);
            // The target is encoded with the encoder the caller supplies.
            result.put("object", encoder.encode(target));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return result;
    }
}
