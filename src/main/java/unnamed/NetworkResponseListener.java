/*
 * Handles a successful network response for CachePolicyLoader. The command parses the JSON, the
 * query takes it, and the results array becomes ParamBase items for the listener. Errors go
 * through the loader's notifyCallback with the loader's command.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.milanix.analytics.Query;
import com.las.callback.Callback;
import com.android.volley.Response;
import com.las.error.LasErrors;
import com.las.error.LasException;

class NetworkResponseListener implements Response.Listener {
  final CachePolicyLoader loader;
  final Query request;
  final AbstractCommand command;
  final boolean fromCache;
  final Callback listener;

  NetworkResponseListener(CachePolicyLoader loader, Query request, AbstractCommand command, boolean fromCache, Callback listener) {
    this.loader = loader;
    this.request = request;
    this.command = command;
    this.fromCache = fromCache;
    this.listener = listener;
  }

  @Override
  public void onResponse(Object rawResponse) {
    handleResponse((JSONObject) rawResponse);
  }

  public void handleResponse(JSONObject json) {
    this.request.markResponseTime();
    try {
      command.handleResponse(json);
    } catch (LasException lasException) {
      // For requests with fromCache set, the query's handleResponse(null) runs before the error is
      // reported.
      if (fromCache) {
        request.handleResponse(null);
      }
      loader.notifyCallback(listener, null, lasException, this.loader.command);
      return;
    }
    // With no listener, the query still takes the response, but nothing is parsed or reported.
    request.handleResponse(json);
    if (listener != null) {
      try {
        JSONArray response = command.getResponse().optJSONArray("results");
        if (response == null || response.length() == 0) {
          // This is thrown inside the same try, so the LasException catch below reports a missing
          // or empty results array as an error.
          throw LasErrors.objectNotFoundGeneric();
        }
        List results = loader.parseResults(this.request, response);
        request.markFinishTime();
        listener.onComplete(results, null);
      } catch (JSONException jsonException) {
        throw LasErrors.unexpectedJsonError(jsonException);
      } catch (LasException lasException) {
        loader.notifyCallback(listener, null, lasException, this.loader.command);
      }
    }
  }
}
