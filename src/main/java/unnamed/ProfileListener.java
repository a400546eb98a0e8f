/*
 * Passes a profile response to the loader's command, then calls notifyCallback with no result
 * object and no error. A LasException from the command is passed as the error instead.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;
import com.las.error.LasException;

class ProfileListener implements Response.Listener {
  final ProfileLoader owner;

  ProfileListener(ProfileLoader owner) {
    this.owner = owner;
  }

  public void onResponse(Object response) {
    this.handleProfile((JSONObject) response);
  }

  public void handleProfile(JSONObject json) {
    try {
      this.owner.command.handleResponse(json);
      this.owner.notifyCallback(this.owner.listener, null, null, this.owner.command);
    } catch (LasException lasException) {
      this.owner.notifyCallback(this.owner.listener, null, lasException, this.owner.command);
    }
  }
}
