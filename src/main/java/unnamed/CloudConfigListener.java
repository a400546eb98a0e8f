/*
 * Turns the JSON array returned for a cloud-config request into a CloudConfig and reports it
 * through the loader's notifyCallback, with the loader's listener and command.
 */
package unnamed;

import org.json.JSONArray;

import com.milanix.analytics.CloudConfig;
import com.android.volley.Response;
import com.las.error.LasErrors;

class CloudConfigListener implements Response.Listener {
  final CloudConfigLoader owner;

  CloudConfigListener(CloudConfigLoader owner) {
    this.owner = owner;
  }

  public void onResponse(Object response) {
    this.handleConfigArray((JSONArray) response);
  }

  public void handleConfigArray(JSONArray response) {
    // A null or empty array is reported as an object-not-found error rather than as an empty
    // config.
    if (response == null || response.length() == 0) {
      this.owner.notifyCallback(this.owner.listener, null, LasErrors.objectNotFound("LASCloudConfig"), this.owner.command);
    } else {
      CloudConfig config = new CloudConfig(response);
      this.owner.notifyCallback(this.owner.listener, config, null, this.owner.command);
    }
  }
}
