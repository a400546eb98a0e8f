/*
 * Reports that a request with no response body finished, calling the owner's callback with no
 * result and no error.
 */
package unnamed;

import com.android.volley.Response.Listener;

class DeleteListener implements Listener<Void> {

    final DeleteTask owner;

    DeleteListener(DeleteTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Void response) {
        owner.notifyCallback(owner.callback, null, null, owner.request);
    }

}
