/*
 * Continues the cache-else-network policy. A non-empty cached result list with no error goes
 * straight to the loader's listener. Otherwise the loader fetches from the network with its own
 * request, listener and command.
 */
package unnamed;

import java.util.List;

import com.las.callback.FindCallback;
import com.las.error.LasException;

class CacheFallbackCallback extends FindCallback {
  final CachePolicyLoader loader;

  CacheFallbackCallback(CachePolicyLoader loader) {
    this.loader = loader;
  }

  @Override
  public void done(List results, LasException error) {
    if (error == null && results != null && results.size() > 0) {
      this.loader.listener.onComplete(results, null);
    } else {
      this.loader.fetchFromNetwork(this.loader.request, this.loader.listener, this.loader.command, true);
    }
  }
}
