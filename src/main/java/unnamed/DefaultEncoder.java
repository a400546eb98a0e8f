/*
 * Singleton ObjectEncoder that writes any model object as a pointer holding only its class name
 * and object id, without its fields. A JSONException while building the pointer is rethrown as
 * LasErrors.encodeFailed, naming objectId.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import com.milanix.analytics.ParamBase;
import com.las.error.LasErrors;

/**
 * Encodes an object held in a field as a pointer to it:
 * {"__type":"Pointer","className":..,"objectId":..}.
 */
public final class DefaultEncoder implements ObjectEncoder {
    private static final DefaultEncoder INSTANCE = new DefaultEncoder();

    private DefaultEncoder() {
    }

    public static DefaultEncoder getInstance() {
        return INSTANCE;
    }

    @Override
    public JSONObject encode(ParamBase object) {
        try {
            JSONObject pointer = new JSONObject();
            pointer.put("__type", "Pointer");
            pointer.put("className", object.getClassName());
            pointer.put("objectId", object.getObjectId());
            return pointer;
        } catch (JSONException e) {
            throw LasErrors.encodeFailed("objectId", e);
        }
    }
}
