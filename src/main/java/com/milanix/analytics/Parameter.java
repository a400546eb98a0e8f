/*
 * A read-only parameter record exposing key, version, locale, value and description through the
 * inherited string getters, bound to the "_Parameter" table. saveParams turns a whole list of
 * parameters into one JSON object of the form {"data": [ ... ]} and writes it to the
 * "currentParams" file in the SDK's internal store, then raises the shared static dirty flag. Each
 * record reports itself as never persisted.
 */
package com.milanix.analytics;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.las.core.StorageFileFactory;
import com.las.error.LasErrors;
import unnamed.DefaultEncoder;

@TableName(value = "_Parameter")
public final class Parameter extends ParamBase implements ResultMarker {
    private static final String className = Parameter.class.getName();
    private static final List keys = Arrays.asList(new String[]{"key", "version", "locale", "value", "description"});

    private static Map cache = new ConcurrentHashMap();
    private static boolean dirty = true;

    /**
     * Synchronized on the class so two concurrent saves cannot interleave their writes to the same
     * file.
     */
    public static synchronized void saveParams(List params) {
        // Null or empty input returns early, leaving both the stored file and the dirty flag
        // untouched.
        if (params == null || params.isEmpty()) {
            return;
        }

        JSONObject paramsJson = new JSONObject();

        JSONArray array = new JSONArray();

        for (Parameter param : (List<Parameter>) params) {
            array.put(param.toJson(DefaultEncoder.getInstance()));
        }

        try {
            paramsJson.put("data", array);
        } catch (JSONException e) {
            // A JSON failure is rethrown unchecked through LasErrors instead of writing a partial
            // file.
            throw LasErrors.unexpectedJsonError(e);
        }

        StorageFileFactory
                .subFile(LasSdk.getInternalStore(), "currentParams")
                .writeJson(paramsJson);

        // Set only after the write completes.
        dirty = true;
    }

    /**
     * 获取参数的key.
     *
     * @return The key.
     */
    public String getKey() {
        return getString("key");
    }

    public String getVersion() {
        return getString("version");
    }

    public String getLocale() {
        return getString("locale");
    }

    @Override
    boolean isKnownField(String field) {
        // A field counts as known if it is one of the five names above or if the base class
        // accepts it.
        return getFieldNames().contains(field) || super.isKnownField(field);
    }

    public String getValue() {
        return getString("value");
    }

    @Override
    public Object getParam(final String key) {
        return get(key, false);
    }

    @Override
    boolean isPersisted() {
        // Always false, whatever data the record holds.
        return false;
    }

    /**
     * Returns a full string representation of this object.
     *
     * @return A string representation of this object.
     */
    @Override
    public String toString() {
        // With a null or empty key the base representation is used; otherwise locale "en", version
        // "1.0", key "k" and value "v" give "[Locale = en , version = 1.0 , key = k, value = v]",
        // with the description left out.
        if (TextUtils.isEmpty(getKey())) {
            return super.toString();
        }
        StringBuilder builder = new StringBuilder("[");
        builder
                .append("Locale = ").append(getLocale()).append(" , ")
                .append("version = ").append(getVersion()).append(" , ")
                .append("key = ").append(getKey()).append(", ")
                .append("value = ").append(getValue())
                .append("]");
        return builder.toString();
    }

    @Override
    public List getFieldNames() {
        return keys;
    }
}
