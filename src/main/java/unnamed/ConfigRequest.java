/*
 * Fetches cloud config by posting the app id, the install id and an optional key set to the
 * cconfigs endpoint. For query commands only, execute hands itself and the callback to
 * CloudConfigLoader. handleResponse stores the parsed error, or the reply when there is no error,
 * and passes both to checkResponse.
 */
package unnamed;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.milanix.analytics.Installation;
import com.milanix.analytics.LasSdk;
import com.las.callback.Callback;
import com.las.core.Utils;
import com.las.core.Validator;
import com.las.error.LasErrors;
import com.las.error.LasException;

public class ConfigRequest extends AbstractCommand {

    /**
     * Sent as a keys array only when it is non-empty; when null or empty, the body has no keys
     * entry.
     */
    private Set keys;

    public ConfigRequest() {
        super(CommandType.QUERY);
    }

    @Override
    String getBody() {
        JSONObject body = new JSONObject();

        String appId = LasSdk.getAppId();

        try {
            body.put("appId", appId);
        } catch (JSONException e) {
            // Each field that fails to encode is rethrown as an unchecked encode error that names
            // that field.
            throw LasErrors.encodeFailed("appId", e);
        }

        String installId = Installation.currentInstallId();

        try {
            body.put("installId", installId);
        } catch (JSONException e) {
            throw LasErrors.encodeFailed("installId", e);
        }

        if (keys != null && keys.size() > 0) {
            try {
                body.put("keys", new JSONArray(keys));
            } catch (JSONException e) {
                throw LasErrors.encodeFailed("keys", e);
            }
        }

        return Utils.toStringOrNull(body);
    }

    @Override
    public void execute(Callback callback) {
        if (isQuery()) {
            // Any non-query type does nothing, and the callback is never called.
            new CloudConfigLoader(this, callback).execute();
        }
    }

    @Override
    void handleResponse(JSONObject response) throws LasException {
        this.error = Validator.parseError(response);

        if (this.error == null) {
            this.response = response;
        }

        checkResponse(this.response, this.error);
    }

    @Override
    String getUrl() {
        String url = getServerUrl() + "cconfigs/";

        // Example: a query resolves to the server URL plus cconfigs/keys, and other types to the
        // server URL plus cconfigs/.
        return isQuery() ? (url + "keys") : url;
    }

    @Override
    int getRequestMethod() {
        return Request.Method.POST;
    }

}
