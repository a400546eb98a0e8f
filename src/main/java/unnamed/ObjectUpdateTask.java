/*
 * Holds the entity to refresh along with its command and callback, and sends the command through
 * requestObject with an ObjectUpdateListener that fills the entity.
 */
package unnamed;

import com.milanix.analytics.ParamBase;
import com.las.callback.Callback;

class ObjectUpdateTask extends BaseTask {

    ParamBase entity;
    AbstractCommand request;
    Callback callback;

    ObjectUpdateTask(ParamBase entity, AbstractCommand request, Callback callback) {
        this.entity = entity;
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        requestObject(request, new ObjectUpdateListener(this), callback);
    }

}
