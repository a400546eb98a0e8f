/*
 * Completes a delete-type command. After the command accepts the reply, the entity is marked
 * persisted if one was given, and the callback gets no result; a rejected reply passes the
 * LasException instead.
 */
package unnamed;

import com.las.error.LasException;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class FlagUpdateListener implements Listener<JSONObject> {

    final FlagUpdateTask owner;

    FlagUpdateListener(FlagUpdateTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {

        try {
            owner.request.handleResponse(response);

            // The null check covers tasks built without an entity.
            if (owner.entity != null) {
                owner.entity.setPersisted(true);
            }

            owner.notifyCallback(owner.callback, null, null, owner.request);

        } catch (LasException e) {
            owner.notifyCallback(owner.callback, null, e, owner.request);
        }

    }

}
