package unnamed;

import com.milanix.analytics.LasObject;
import com.las.callback.Callback;

class FlagUpdateTask extends BaseTask {

    LasObject entity;
    AbstractCommand request;
    Callback callback;

    FlagUpdateTask(LasObject entity, AbstractCommand request, Callback callback) {
        this.entity = entity;
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        // Entity may be null here; the listener marks it persisted only when it is present.
        requestObject(request, new FlagUpdateListener(this), callback);
    }

}
