package unnamed;

import com.las.error.LasException;
import com.las.external.volley.v;

import org.json.JSONObject;

class ValueUpdateListener implements v<JSONObject> {

    final ValueUpdateTask owner;

    ValueUpdateListener(ValueUpdateTask owner) {
        this.owner = owner;
    }

    @Override
    public void a(JSONObject response) {

        try {
            owner.request.handleResponse(response);
            // Reads getResponse(), the response handleResponse stored, rather than the raw
            // argument.
            owner.target.updateFrom(owner.request.getResponse());
            owner.notifyCallback(owner.callback, owner.target, null, owner.request);
        } catch (LasException e) {
            owner.notifyCallback(owner.callback, null, e, owner.request);
        }

    }

}
