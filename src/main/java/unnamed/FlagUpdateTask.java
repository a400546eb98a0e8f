/*
 * Holds the entity, command and callback for a delete-type command, and sends it through
 * requestObject; FlagUpdateListener handles the reply.
 */
package unnamed;

import com.milanix.analytics.ParamBase;
import com.las.callback.Callback;

class FlagUpdateTask extends BaseTask {

    ParamBase entity;
    AbstractCommand request;
    Callback callback;

    FlagUpdateTask(ParamBase entity, AbstractCommand request, Callback callback) {
        this.entity = entity;
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        requestObject(request, new FlagUpdateListener(this), callback);
    }

}
