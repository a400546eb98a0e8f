/*
 * Declares the per-object encoding step plus a static encode that walks any value recursively.
 * Model objects are handed to the given encoder, so one encoder decides how every nested object is
 * written, including those inside maps, collections and relations.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.milanix.analytics.FileObject;
import com.milanix.analytics.ParamBase;
import com.milanix.analytics.Relation;
import com.las.error.LasErrors;

/**
 * Turns the objects held in fields, queries and parameters into JSON.
 */
public interface ObjectEncoder {

    JSONObject encode(ParamBase object);

    /**
     * The JSON form of a value: maps as objects, collections as arrays, model objects through the
     * encoder, files as {"__type":"File","name":..,"url":..}; JSON values and other values as they
     * are.
     */
    static Object encode(Object value, ObjectEncoder encoder) {
        if (value == null) {
            // Java null becomes JSONObject.NULL, so a map key holding null is still written, with
            // a JSON null.
            return JSONObject.NULL;
        } else if (value instanceof ParamBase) {
            // The instanceof checks run in this order, so a value that matches several types is
            // handled by the first match.
            return encoder.encode((ParamBase) value);
        } else if (value instanceof FileObject) {
            try {
                // putOpt leaves out url when it is null, so a file without a url encodes as its
                // type and name only.
                return new JSONObject().put("__type", "File").put("name", ((FileObject) value).getName())
                        .putOpt("url", ((FileObject) value).getUrl());
            } catch (JSONException e) {
                throw LasErrors.encodeFailed("name", e);
            }
        } else if (value instanceof Relation) {
            return ((Relation) value).toJson(encoder);
        } else if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                try {
                    // Each key is cast to String and each value is encoded recursively; on failure
                    // the key is named in the exception.
                    json.put((String) entry.getKey(), encode(entry.getValue(), encoder));
                } catch (JSONException e) {
                    throw LasErrors.encodeFailed((String) entry.getKey(), e);
                }
            }
            return json;
        } else if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection) value) {
                array.put(encode(item, encoder));
            }
            return array;
        }
        return value;
    }
}
