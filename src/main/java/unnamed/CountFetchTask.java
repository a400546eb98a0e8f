/*
 * Sends a count command through requestObject with a CountFetchListener, which reads the callback
 * and the command back from this task's fields.
 */
package unnamed;

import com.las.callback.Callback;

class CountFetchTask extends BaseTask {

    AbstractCommand request;
    Callback callback;

    CountFetchTask(AbstractCommand request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        requestObject(request, new CountFetchListener(this), callback);
    }

}
