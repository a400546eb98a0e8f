/*
 * Recursively turns values parsed by org.json into plain Java values. This is the reverse
 * direction of ObjectEncoder.encode for files, maps and lists, and FunctionCallTask uses it on
 * cloud function answers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.milanix.analytics.FileObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns JSON values into plain Java ones: file references into FileObjects, other objects into
 * HashMaps, arrays into Lists, JSON null into null.
 */
public final class ValueDecoder {
    private ValueDecoder() {
    }

    public static Object decode(Object json) {
        if (json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject && "File".equals(((JSONObject) json).optString("__type"))) {
            return new FileObject(((JSONObject) json).optString("name"), ((JSONObject) json).optString("url", null));
        } else if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map map = new HashMap();
            // Nested values are decoded as well: {"a":[1,null]} becomes a map whose list holds 1
            // and null.
            for (Iterator it = object.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                map.put(key, decode(object.opt(key)));
            }
            return map;
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                list.add(decode(array.opt(i)));
            }
            return list;
        }
        // Strings, numbers and booleans pass through unchanged.
        return json;
    }
}
