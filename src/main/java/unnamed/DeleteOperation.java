/*
 * Singleton operation that clears a field: process turns any value into null, it encodes as
 * {"__op":"Delete"}, and then discards whatever was pending because deleting supersedes it.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import com.milanix.analytics.ParamBase;

public final class DeleteOperation implements Command {
    private static final DeleteOperation INSTANCE = new DeleteOperation();

    public static DeleteOperation getInstance() {
        return INSTANCE;
    }

    private DeleteOperation() {
        // Singleton
    }

    @Override
    public Object getResult() {
        return null;
    }

    @Override
    public Object encode(ObjectEncoder objectEncoder) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("__op", "Delete");

        return result;
    }

    @Override
    public Object process(Object oldValue, ParamBase object, String key) {
        return null;
    }

    @Override
    public Command then(Command previous) {
        return this;
    }
}
