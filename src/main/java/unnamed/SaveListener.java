/*
 * Completes the save step that SyncTask runs before a sync. The save command parses the response,
 * the user model takes the saved fields, and only then does the owner start syncWithServer. A
 * failure is reported with the owner's sync command, not the save command.
 */
package unnamed;

import org.json.JSONObject;

import com.milanix.analytics.CloudUser;
import com.android.volley.Response;
import com.las.error.LasException;

class SaveListener implements Response.Listener {
  final SyncTask owner;
  final AbstractCommand request;
  final CloudUser model;

  SaveListener(SyncTask owner, AbstractCommand request, CloudUser model) {
    this.owner = owner;
    this.request = request;
    this.model = model;
  }

  @Override
  public void onResponse(Object response) {
    handleSave((JSONObject) response);
  }

  public void handleSave(JSONObject json) {
    try {
      this.request.handleResponse(json);
      this.model.handleSaveResponse(this.request.getResponse());
      this.owner.syncWithServer();

    } catch (LasException lasException) {
      this.owner.notifyCallback(this.owner.listener, null, lasException, this.owner.request);
    }
  }
}
