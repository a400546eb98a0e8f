/*
 * Sends the model's command as a JSON object request and lets UploadListener apply the reply to
 * the model and notify the listener.
 */
package unnamed;

import com.milanix.analytics.ServerModel;
import com.las.callback.Callback;

class UploadTask extends BaseTask {
  ServerModel model;
  AbstractCommand request;
  Callback listener;

  UploadTask(ServerModel model, AbstractCommand request, Callback listener) {
    this.model = model;
    this.request = request;
    this.listener = listener;
  }

  public void execute() {
    this.requestObject(this.request, new UploadListener(this), this.listener);
  }
}
