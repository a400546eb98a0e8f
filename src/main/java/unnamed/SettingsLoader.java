package unnamed;

import com.las.callback.Callback;

class SettingsLoader extends BaseTask {
  AbstractCommand cache;
  Callback listener;

  SettingsLoader(AbstractCommand cache, Callback listener) {
    this.cache = cache;
    this.listener = listener;
  }

  /**
   * Expects a JSON object. The caller's callback also serves as the network error listener.
   */
  public void execute() {
    this.requestObject(this.cache, new SettingsListener(this), this.listener);
  }
}
