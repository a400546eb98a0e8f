/*
 * Reuses BatchSaveTask's request and result walk for deletes. Only the per-object step changes, to
 * nothing, so failures are still reported as the first error.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

import com.milanix.analytics.ParamBase;
import com.las.callback.Callback;

/**
 * Sends a batch delete; the callback gets the first error, or none.
 */
class BatchDeleteTask extends BatchSaveTask {

    BatchDeleteTask(List objects, AbstractCommand request, Callback callback) {
        super(objects, request, callback);
    }

    /** A deleted object keeps its fields here; the answer holds nothing for it. */
    @Override
    void onDone(ParamBase object, JSONObject answer) {
    }
}
