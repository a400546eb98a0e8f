/*
 * Starts a cloud-config fetch as a JSON array request whose response goes to CloudConfigListener,
 * with the listener also passed in the error-listener position.
 */
package unnamed;

import com.las.callback.Callback;

class CloudConfigLoader extends BaseTask {
  AbstractCommand command;
  Callback listener;

  CloudConfigLoader(AbstractCommand command, Callback listener) {
    this.command = command;
    this.listener = listener;
  }

  public void execute() {
    this.requestArray(this.command, new CloudConfigListener(this), this.listener);
  }
}
