/*
 * Completes a command whose checked reply is passed to the target's handleSignUpResponse before
 * the callback receives the target. A LasException reaches the callback instead.
 */
package unnamed;

import com.las.error.LasException;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class ValueUpdateListener implements Listener<JSONObject> {

    final ValueUpdateTask owner;

    ValueUpdateListener(ValueUpdateTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {

        try {
            owner.request.handleResponse(response);
            owner.target.handleSignUpResponse(owner.request.getResponse());
            owner.notifyCallback(owner.callback, owner.target, null, owner.request);
        } catch (LasException e) {
            owner.notifyCallback(owner.callback, null, e, owner.request);
        }

    }

}
