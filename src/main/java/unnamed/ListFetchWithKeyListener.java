/*
 * Completes a parameter query. After the command checks the reply, the owner parses its results,
 * they are saved through Parameter.saveParams and passed to the callback. Missing or empty results
 * report objectNotFound for LASParam.
 */
package unnamed;

import com.milanix.analytics.Parameter;
import com.las.error.LasErrors;
import com.las.error.LasException;
import com.android.volley.Response.Listener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ListFetchWithKeyListener implements Listener<JSONObject> {

    final ListFetchWithKeyTask owner;

    ListFetchWithKeyListener(ListFetchWithKeyTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {

        try {
            owner.request.handleResponse(response);

            JSONArray results = owner.request.getResponse().optJSONArray("results");

            if (results == null || results.length() == 0) {
                throw LasErrors.objectNotFound("LASParam");
            }

            List resultList = owner.parseResults(results);
            // Parameters are saved before the callback runs, and only after parsing succeeded,
            // since a LasException skips this line.
            Parameter.saveParams(resultList);

            owner.notifyCallback(owner.callback, resultList, null, owner.request);

        } catch (LasException e) {
            owner.notifyCallback(owner.callback, null, e, owner.request);
        }

    }

}
