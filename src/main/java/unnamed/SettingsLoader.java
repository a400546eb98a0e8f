/*
 * Starts a JSON object request for the settings command, with SettingsListener handling the
 * response and the listener passed as the error listener.
 */
package unnamed;

import com.las.callback.Callback;

class SettingsLoader extends BaseTask {
  AbstractCommand command;
  Callback listener;

  SettingsLoader(AbstractCommand command, Callback listener) {
    this.command = command;
    this.listener = listener;
  }

  public void execute() {
    this.requestObject(this.command, new SettingsListener(this), this.listener);
  }
}
