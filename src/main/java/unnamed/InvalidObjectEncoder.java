/*
 * Singleton ObjectEncoder that refuses every ParamBase by throwing, for contexts where nested
 * objects must not be encoded.
 */
package unnamed;

import org.json.JSONObject;

import com.milanix.analytics.ParamBase;

public class InvalidObjectEncoder implements ObjectEncoder {
    private static final InvalidObjectEncoder INSTANCE = new InvalidObjectEncoder();

    private InvalidObjectEncoder() {
    }

    public static InvalidObjectEncoder getInstance() {
        return INSTANCE;
    }

    @Override
    public JSONObject encode(ParamBase object) {
        throw new IllegalArgumentException("LASObjects not allowed here.");
    }
}
