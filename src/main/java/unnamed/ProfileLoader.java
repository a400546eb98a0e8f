/*
 * Starts a JSON object request for the command, with ProfileListener handling the response and the
 * listener passed as the error listener.
 */
package unnamed;

import com.las.callback.Callback;

class ProfileLoader extends BaseTask {
  AbstractCommand command;
  Callback listener;

  ProfileLoader(AbstractCommand command, Callback listener) {
    this.command = command;
    this.listener = listener;
  }

  public void execute() {
    this.requestObject(this.command, new ProfileListener(this), this.listener);
  }
}
