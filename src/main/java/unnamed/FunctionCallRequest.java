/*
 * Builds a POST to functions/ plus the function name on the server URL, carrying the parameters as
 * a JSON body, and runs it through FunctionCallTask. The constructor rejects a missing function
 * name. handleResponse stores the reply only when Validator finds no error in it.
 */
package unnamed;

import com.android.volley.Request;
import com.las.callback.Callback;
import com.las.error.LasException;
import com.las.core.Utils;
import com.las.core.Validator;

import java.util.Map;

import org.json.JSONObject;

public class FunctionCallRequest extends AbstractCommand {

    private String functionName;
    private Map params;

    public FunctionCallRequest(String functionName, Map params) {
        super(CommandType.CALL_FUNCTION);

        this.functionName = functionName;
        this.params = params;

        initialize();
    }

    @Override
    String getBody() {
        JSONObject json = new JSONObject();

        // With null params the body is the empty object {}; otherwise the map is encoded with
        // InvalidObjectEncoder and cast to JSONObject.
        return Utils.toStringOrNull(params != null
                ? (JSONObject) ObjectEncoder.encode(params, InvalidObjectEncoder.getInstance())
                : json);
    }

    @Override
    public void execute(Callback callback) {
        new FunctionCallTask(this, callback).execute();
    }

    @Override
    void handleResponse(JSONObject response) throws LasException {
        error = Validator.parseError(response);
        if (error == null) {
            this.response = response;
        }
        checkResponse(this.response, error);
    }

    @Override
    String getUrl() {
        return getServerUrl() + "functions/" + functionName;
    }

    @Override
    int getRequestMethod() {
        return Request.Method.POST;
    }

    void initialize() {
        Validator.requireField(functionName, "Function name");
    }

}
