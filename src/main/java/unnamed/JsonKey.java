/*
 * Wraps any value as a map key. The value is encoded to JSON under "object" and hashed, and equals
 * and hashCode compare only that hash, so two values with the same encoding count as equal.
 */
package unnamed;

import com.las.util.Hashing;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonKey {

    private JSONObject json = new JSONObject();
    private String hash;

    public JsonKey(Object key) throws JSONException {
        json.put("object", ObjectEncoder.encode(key, DefaultEncoder.getInstance()));
        hash = Hashing.hash(json.toString());
    }

    @Override
    public boolean equals(Object target) {
        if (target != null && target instanceof JsonKey) {
            JsonKey key = (JsonKey) target;

            return hash.equals(key.hash);
        } else {
            // For null or a target of another type this falls back to identity, which gives false.
            return super.equals(target);
        }
    }

    @Override
    public int hashCode() {
        return hash != null ? hash.hashCode() : 0;
    }

}
