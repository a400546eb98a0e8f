/*
 * Completes a count request: the command checks the reply, then the callback gets the reply's
 * count field, or the LasException if the check fails.
 */
package unnamed;

import com.las.error.LasException;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class CountFetchListener implements Listener<JSONObject> {

    final CountFetchTask owner;

    CountFetchListener(CountFetchTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {

        try {
            owner.request.handleResponse(response);
            // optInt yields 0 when count is missing or not numeric, so such a reply reports zero.
            owner.notifyCallback(owner.callback, response.optInt("count"), null, owner.request);
        } catch (LasException e) {
            owner.notifyCallback(owner.callback, null, e, owner.request);
        }

    }

}
