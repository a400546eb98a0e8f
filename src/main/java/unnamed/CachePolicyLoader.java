/*
 * Serves a query according to its cache policy by combining the query's cached JSON string with
 * network requests through RequestManager. execute picks the path. loadFromCache and
 * fetchFromNetwork are also called by the fallback callbacks and the network listeners, which read
 * the shared request, listener and command fields. Both paths turn a JSON results array into
 * ParamBase items with parseResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.milanix.analytics.Logger;
import com.milanix.analytics.ParamBase;
import com.milanix.analytics.Query;
import com.milanix.analytics.Relation;
import com.las.callback.Callback;
import com.las.error.LasErrors;

/**
 * Loads query results according to the
 * {@link Query#getCachePolicy() cache policy}.
 *
 */
class CachePolicyLoader extends BaseTask {
  private static final String TAG = CachePolicyLoader.class.getName();
  Callback listener;
  Query request;
  AbstractCommand command;

  CachePolicyLoader(Query request, AbstractCommand command, Callback listener) {
    this.request = request;
    this.command = command;
    this.listener = listener;
  }

  /**
   * Returns null for a null array and an empty list for an empty one. Each element becomes a
   * non-strict ParamBase of the query's class. When the query selects no keys (null or empty),
   * populate gets true. Each item is also added to the query's relation target when one is set.
   */
  List parseResults(Query query, JSONArray response) throws JSONException {
    List results;
    if (response == null) {
      Logger.w(TAG, "no result found in response");
      results = null;
    } else {
      results = new ArrayList();
      int len = response.length();
      boolean isModelProtocol = query.getKeys() == null || query.getKeys().size() <= 0;
      for (int i = 0; i < len; ++i) {
        JSONObject obj = response.getJSONObject(i);
        ParamBase item = ParamBase.create(query.getClassName());
        item.setStrict(false);
        item.populate(obj, isModelProtocol);
        results.add(item);
        Relation relation = query.getRelatedTo();
        if (relation != null) {
          relation.fetchTarget().add(item);
        }
      }
    }

    return results;
  }

  void fetchFromNetwork(Query request, Callback listener, AbstractCommand command, boolean loadedFromCache) {
    RequestManager.getInstance().requestObject(command,
      new NetworkResponseListener(this, request, command, loadedFromCache, listener),
      new NetworkErrorListener(this, loadedFromCache, request));
  }

  void loadFromCache(Query query, Callback listener, boolean delete) {
    String results = query.getCachedResult();
    // handleResponse(null) runs when delete is true or a cached string exists. The string is
    // already in a local by then, so this call cannot change what is parsed below.
    if (delete || results != null) {
      query.handleResponse(null);
    }

    try {
      // With no cache, the listener gets a null list and no error rather than an exception.
      if (results == null) {
        listener.onComplete(null, null);
      } else {
        JSONObject root = new JSONObject(results);
        JSONArray e = root.getJSONArray("results");
        listener.onComplete(this.parseResults(query, e), null);
      }
    } catch (JSONException jsonException) {
      throw LasErrors.unexpectedJsonError(jsonException);
    }
  }

  public void execute() {
    request.markNetworkStart();
    switch (request.getCachePolicy()) {
      case IGNORE_CACHE:
        this.fetchFromNetwork(this.request, this.listener, this.command, true);
        break;
      case CACHE_ONLY:
        this.loadFromCache(this.request, this.listener, true);
        break;
      // The fallback callback sends only an empty, null or failed cache result on to the network.
      case CACHE_ELSE_NETWORK:
        loadFromCache(this.request, new CacheFallbackCallback(this), false);
        break;
      case NETWORK_ELSE_CACHE:
        this.fetchFromNetwork(this.request, new NetworkFallbackCallback(this), this.command, false);
        break;
      // The listener can be called twice: first with the cached list, which may be null, then with
      // the network outcome.
      case CACHE_THEN_NETWORK:
        loadFromCache(this.request, this.listener, false);
        fetchFromNetwork(this.request, this.listener, this.command, true);
        break;
      case NETWORK_ONLY:
        fetchFromNetwork(this.request, this.listener, this.command, true);
    }
  }
}
