/*
 * Finishes a SyncTask. The sync command parses the server response, the account takes the saved
 * response when one is present, and the task's listener is notified with no result object. A
 * LasException from either step is reported as the error.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;
import com.las.error.LasException;

class SyncListener implements Response.Listener {
  final SyncTask owner;

  SyncListener(SyncTask owner) {
    this.owner = owner;
  }

  @Override
  public void onResponse(Object response) {
    handleSync((JSONObject) response);
  }

  public void handleSync(JSONObject response) {
    try {
      owner.request.handleResponse(response);
      if (owner.account != null) {
        owner.account.handleSaveResponse(owner.request.getResponse());
      }

      owner.notifyCallback(owner.listener, null, null, owner.request);
    } catch (LasException lasException) {
      owner.notifyCallback(owner.listener, null, lasException, owner.request);
    }
  }
}
