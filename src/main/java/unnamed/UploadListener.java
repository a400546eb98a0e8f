/*
 * Handles the server reply for an UploadTask. The command parses the JSON, the model applies it
 * through handleSignUpResponse, and the listener is notified with no result object. A LasException
 * from either step goes to the listener as the error.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;
import com.las.error.LasException;

class UploadListener implements Response.Listener {
  final UploadTask owner;

  UploadListener(UploadTask owner) {
    this.owner = owner;
  }

  public void onResponse(Object response) {
    this.handleUpload((JSONObject) response);
  }

  public void handleUpload(JSONObject json) {
    try {
      this.owner.request.handleResponse(json);
      this.owner.model.handleSignUpResponse(this.owner.request.getResponse());
      this.owner.notifyCallback(this.owner.listener, null, null, this.owner.request);
    } catch (LasException lasException) {
      this.owner.notifyCallback(this.owner.listener, null, lasException, this.owner.request);
    }
  }
}
