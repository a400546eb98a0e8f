package unnamed;

import org.json.JSONException;

import com.milanix.analytics.ParamBase;

public interface Command {

    Object process(Object resultV, ParamBase params, String err);

    Object getResult();

    Object parseResponse(ObjectEncoder resp) throws JSONException;

    Command then(Command next);

}
