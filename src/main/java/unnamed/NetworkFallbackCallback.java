package unnamed;

import java.util.List;

import com.las.callback.CallbackAdapter;
import com.las.error.LasException;

class NetworkFallbackCallback extends CallbackAdapter {
  final CachePolicyLoader loader;

  NetworkFallbackCallback(CachePolicyLoader loader) {
    this.loader = loader;
  }

  @Override
  public void done(List results, LasException error) {
    // On success the cache is loaded with delete set and delivered. An error goes straight to the
    // loader's listener.
    if (error == null) {
      this.loader.loadFromCache(this.loader.request, this.loader.listener, true);
    } else {
      this.loader.listener.done(results, error);
    }
  }
}
