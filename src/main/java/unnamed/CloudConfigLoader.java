package unnamed;

import com.las.callback.Callback;

class CloudConfigLoader extends BaseTask {
  AbstractCommand cache;
  Callback listener;

  CloudConfigLoader(AbstractCommand cache, Callback listener) {
    this.cache = cache;
    this.listener = listener;
  }

  /**
   * Cloud configs arrive as a JSON array, so the array request is used.
   */
  public void execute() {
    this.requestArray(this.cache, new CloudConfigListener(this), this.listener);
  }
}
