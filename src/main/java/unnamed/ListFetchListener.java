/*
 * Completes a list query: the command checks the reply, the owner's parseResults turns its results
 * array into entities, and the callback gets the list. Any LasException goes to the callback
 * instead.
 */
package unnamed;

import com.las.error.LasErrors;
import com.las.error.LasException;
import com.android.volley.Response.Listener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ListFetchListener implements Listener<JSONObject> {

    final ListFetchTask owner;

    ListFetchListener(ListFetchTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {

        try {
            owner.request.handleResponse(response);
            JSONArray results = owner.request.getResponse().optJSONArray("results");

            // An empty results array counts as not found, so the callback never receives an empty
            // list.
            if (results == null || results.length() == 0) {
                throw LasErrors.objectNotFoundGeneric();
            }

            List resultList = owner.parseResults(results);
            owner.notifyCallback(owner.callback, resultList, null, owner.request);
        } catch (LasException e) {
            owner.notifyCallback(owner.callback, null, e, owner.request);
        }

    }

}
