/*
 * Runs a command through requestVoid, so no reply body is parsed, and lets DeleteListener report
 * completion to the stored callback.
 */
package unnamed;

import com.las.callback.Callback;

class DeleteTask extends BaseTask {

    AbstractCommand request;
    Callback callback;

    DeleteTask(AbstractCommand request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        requestVoid(request, new DeleteListener(this), callback);
    }

}
