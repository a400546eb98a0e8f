package unnamed;

import android.text.TextUtils;

import com.android.volley.Request;
import com.milanix.analytics.Logger;
import com.las.callback.Callback;
import com.las.error.LasException;
import com.las.core.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandRequest extends AbstractCommand {

    private JSONObject json;

    public CommandRequest(CommandType type, JSONObject json) {
        super(type);

        this.json = json;

        initialize();
    }

    @Override
    String getBody() {
        return Utils.toStringOrNull(json);
    }

    @Override
    public void execute(Callback callback) {

    }

    @Override
    void handleResponse(JSONObject response) throws LasException {

        try {
            String errorMessage = response.optString("errorMessage");
            int errorCode = response.optInt("errorCode");

            // The reply is accepted unless both a message and a nonzero code are present; e.g. a
            // message with code 0 still counts as success. On error, response is not assigned and
            // checkResponse throws the error.
            if (TextUtils.isEmpty(errorMessage) || errorCode == 0) {
                this.response = response;
            } else {
                error = new LasException(response.getInt("errorCode"), response.getString("errorMessage"));
            }
        } catch (JSONException e) {
            Logger.error("CommandAnalytics", e.getMessage(), e);
        }
        checkResponse(this.response, this.error);
    }

    @Override
    String getUrl() {
        return getFallbackServerUrl();
    }

    @Override
    int getRequestMethod() {
        return Request.Method.POST;
    }

    void initialize() {

    }

}
