/*
 * Continues the network-else-cache policy. On success, the loader answers its listener through
 * loadFromCache with delete set. On failure, the listener gets the results and error as they
 * arrived.
 */
package unnamed;

import java.util.List;

import com.las.callback.FindCallback;
import com.las.error.LasException;

class NetworkFallbackCallback extends FindCallback {
  final CachePolicyLoader loader;

  NetworkFallbackCallback(CachePolicyLoader loader) {
    this.loader = loader;
  }

  @Override
  public void done(List results, LasException error) {
    if (error == null) {
      this.loader.loadFromCache(this.loader.request, this.loader.listener, true);
    } else {
      this.loader.listener.onComplete(results, error);
    }
  }
}
