/*
 * Holds a server model, a command and a callback, and sends the command through requestObject with
 * a ValueUpdateListener that updates the model from the reply.
 */
package unnamed;

import com.milanix.analytics.ServerModel;
import com.las.callback.Callback;

class ValueUpdateTask extends BaseTask {

    ServerModel target;
    AbstractCommand request;
    Callback callback;

    ValueUpdateTask(ServerModel target, AbstractCommand request, Callback callback) {
        this.target = target;
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        requestObject(request, new ValueUpdateListener(this), callback);
    }

}
