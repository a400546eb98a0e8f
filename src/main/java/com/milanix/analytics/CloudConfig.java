/*
 * Builds a concurrent map of config parameters from a JSON array of name/defaultValue entries,
 * decoding each default through ValueDecoder. persist encodes that map into a "params" object,
 * writes it to "currentConfig" in the SDK internal store, and then makes the config the shared
 * instance. clearStored deletes that file and clearInstance drops the instance. All three are
 * static synchronized, so they never run at the same time.
 */
package com.milanix.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.las.core.StorageFile;
import com.las.core.StorageFileFactory;
import com.las.error.LasErrors;

import unnamed.DefaultEncoder;
import unnamed.ValueDecoder;
import unnamed.ObjectEncoder;

public class CloudConfig {
    private final Map params;
    private static CloudConfig instance;

    public CloudConfig(JSONArray jsonArray) {
        Map params = new ConcurrentHashMap();

        int n = jsonArray.length();
        try {
            for (int i=0; i<n; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each name is a map key, so a repeated name keeps only the value of its last
                // entry.
                params.put(jsonObject.getString("name"), wrapValue(jsonObject.get("defaultValue")));
            }
        } catch (JSONException ex) {
            // A missing "name" or "defaultValue", or an element that is not an object, ends
            // construction with an SDK error, so no partly filled config is returned.
            throw LasErrors.unexpectedJsonError(ex);
        }
        this.params = params;
    }

    private Object wrapValue(Object jsonValue) {
        return ValueDecoder.decode(jsonValue);
    }

    public static synchronized JSONObject persist(CloudConfig config) {
        StorageFile configStore = LasSdk.getInternalStore();
        JSONObject jsonObject = new JSONObject();
        JSONObject paramsJson = (JSONObject) ObjectEncoder.encode(config.params, DefaultEncoder.getInstance());
        try {
            jsonObject.put("params", paramsJson);
        } catch (JSONException ex) {
            throw LasErrors.unexpectedJsonError(ex);
        }
        StorageFileFactory.subFile(configStore, "currentConfig").writeJson(jsonObject);
        // The instance is replaced only after writeJson returns, so the in-memory config is set
        // after the stored copy is written.
        instance = config;
        return jsonObject;
    }

    /*package*/
    static synchronized void clearStored() {
        StorageFileFactory.subFile(LasSdk.getInternalStore(), "currentConfig").delete();
    }

    /*package*/
    static synchronized void clearInstance() {
        instance = null;
    }

    @Override
    public String toString() {
        return "LASCloudConfig[" + this.params.toString() + "]";
    }
}
