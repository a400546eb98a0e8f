/*
 * Completes a fetch: after the command accepts the reply, the owner's entity is filled from the
 * reply JSON and handed to the callback. A LasException reaches the callback instead.
 */
package unnamed;

import com.las.error.LasException;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class ObjectUpdateListener implements Listener<JSONObject> {

    final ObjectUpdateTask owner;

    ObjectUpdateListener(ObjectUpdateTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {

        try {
            owner.request.handleResponse(response);
            owner.entity.populate(response, true);
            owner.notifyCallback(owner.callback, owner.entity, null, owner.request);
        } catch (LasException e) {
            owner.notifyCallback(owner.callback, null, e, owner.request);
        }

    }

}
