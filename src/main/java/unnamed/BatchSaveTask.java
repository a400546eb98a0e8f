/*
 * Runs one batch command and matches the server's results array to the objects list by index.
 * onResponse lets the command take the response first, then walks every object. A result with a
 * success entry goes to onDone, which subclasses may override. The first missing or failed result
 * becomes the single error. The callback is notified exactly once, always with a null result.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Response;

import com.milanix.analytics.ParamBase;
import com.las.callback.Callback;
import com.las.core.Validator;
import com.las.error.LasErrors;
import com.las.error.LasException;

/**
 * Sends a batch and reads its {"results":[{"success":{..}} or {"error":{..}}]}, one per object in
 * order: each saved object takes its answer; the callback gets the first error, or none.
 */
class BatchSaveTask extends BaseTask implements Response.Listener<JSONObject> {
    final List objects;
    final AbstractCommand request;
    final Callback callback;

    BatchSaveTask(List objects, AbstractCommand request, Callback callback) {
        this.objects = objects;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void execute() {
        requestObject(request, this, callback);
    }

    /** A saved object takes the server's answer about it. */
    void onDone(ParamBase object, JSONObject answer) {
        object.handleSaveResponse(answer);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            request.handleResponse(response);
            JSONArray results = response.optJSONArray("results");
            LasException error = null;
            for (int i = 0; i < objects.size(); i++) {
                // A missing results array, or one shorter than the list, counts as no response for
                // that object.
                JSONObject result = results == null ? null : results.optJSONObject(i);
                if (result != null && result.has("success")) {
                    onDone((ParamBase) objects.get(i), result.optJSONObject("success"));
                } else if (error == null) {
                    // Once an error is held, later ones are skipped. Example: results [success,
                    // error A, error B] save the first object and report A.
                    error = result == null ? LasErrors.noResponse() : Validator.parseError(result.optJSONObject("error"));
                }
            }
            notifyCallback(callback, null, error, request);
        } catch (LasException e) {
            notifyCallback(callback, null, e, request);
        }
    }
}
