package unnamed;

import com.las.callback.Callback;

class ProfileLoader extends BaseTask {
  AbstractCommand cache;
  Callback listener;

  ProfileLoader(AbstractCommand cache, Callback listener) {
    this.cache = cache;
    this.listener = listener;
  }

  /**
   * Expects a JSON object. The caller's callback also serves as the network error listener.
   */
  public void execute() {
    this.requestObject(this.cache, new ProfileListener(this), this.listener);
  }
}
