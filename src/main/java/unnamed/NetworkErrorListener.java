/*
 * Handles a failed network request for CachePolicyLoader. When its fromCache flag is set, it first
 * calls the query's handleResponse(null), then reports the Volley error to the loader's own
 * listener through fail.
 */
package unnamed;

import com.milanix.analytics.Query;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class NetworkErrorListener implements Response.ErrorListener {
  final CachePolicyLoader loader;
  final boolean fromCache;
  final Query request;

  NetworkErrorListener(CachePolicyLoader loader, boolean fromCache, Query request) {
    this.loader = loader;
    this.fromCache = fromCache;
    this.request = request;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    if (this.fromCache) {
      this.request.handleResponse(null);
    }

    loader.fail(loader.listener, error);
  }
}
