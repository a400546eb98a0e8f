/*
 * Sends one cloud function command. On a response, the command processes the JSON first; its
 * stored response is then decoded by ValueDecoder and handed to the callback. A LasException from
 * either step goes to the callback instead, with a null result.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;

import com.las.callback.Callback;
import com.las.error.LasException;

/**
 * Calls a cloud function; the callback gets its answer decoded (objects as HashMap, arrays as List).
 */
class FunctionCallTask extends BaseTask implements Response.Listener<JSONObject> {
    final AbstractCommand request;
    final Callback callback;

    FunctionCallTask(AbstractCommand request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void execute() {
        requestObject(request, this, callback);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            request.handleResponse(response);
            notifyCallback(callback, ValueDecoder.decode(request.getResponse()), null, request);
        } catch (LasException e) {
            notifyCallback(callback, null, e, request);
        }
    }
}
