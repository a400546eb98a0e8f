package unnamed;

import com.milanix.analytics.LasObject;
import com.las.callback.Callback;

class ObjectUpdateTask extends BaseTask {

    LasObject entity;
    AbstractCommand request;
    Callback callback;

    ObjectUpdateTask(LasObject entity, AbstractCommand request, Callback callback) {
        this.entity = entity;
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        // The listener loads the response into entity, so entity must be non-null here.
        requestObject(request, new ObjectUpdateListener(this), callback);
    }

}
