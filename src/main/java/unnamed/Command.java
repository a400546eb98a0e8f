/*
 * Contract for an operation that folds a value for a key on a ParamBase, reports its result,
 * encodes itself to JSON and combines with a previous command.
 */
package unnamed;

import org.json.JSONException;

import com.milanix.analytics.ParamBase;

public interface Command {

    Object process(Object oldValue, ParamBase object, String key);

    Object getResult();

    Object encode(ObjectEncoder objectEncoder) throws JSONException;

    Command then(Command previous);

}
