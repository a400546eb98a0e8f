/*
 * Passes a settings response to the loader's command, then calls notifyCallback with no result
 * object and no error. A LasException from the command is passed as the error instead.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;
import com.las.error.LasException;

class SettingsListener implements Response.Listener {
  final SettingsLoader owner;

  SettingsListener(SettingsLoader owner) {
    this.owner = owner;
  }

  public void onResponse(Object response) {
    this.handleSettings((JSONObject) response);
  }

  public void handleSettings(JSONObject response) {
    try {
      this.owner.command.handleResponse(response);
      this.owner.notifyCallback(this.owner.listener, null, null, this.owner.command);
    } catch (LasException lasException) {
      this.owner.notifyCallback(this.owner.listener, null, lasException, this.owner.command);
    }
  }
}
