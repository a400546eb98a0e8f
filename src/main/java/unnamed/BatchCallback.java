/*
 * Continues a batch save once one awaited object completes. With no error, the whole list is saved
 * through EventBatcher using the given factory. With an error, the save callback gets a null
 * result and the error, and the list is not saved.
 */
package unnamed;

import java.util.List;

import com.milanix.analytics.RequestFactory;
import com.milanix.analytics.EventBatcher;
import com.milanix.analytics.ParamBase;
import com.las.callback.Callback;
import com.las.callback.SaveCallback;
import com.las.error.LasException;

public final class BatchCallback extends Callback<ParamBase> {
    final List list;
    final SaveCallback callback;
    final RequestFactory factory;

    public BatchCallback(List list, SaveCallback callback, RequestFactory factory) {
        this.list = list;
        this.callback = callback;
        this.factory = factory;
    }

    @Override
    public void onComplete(ParamBase obj, LasException e) {
        if(e == null) {
            EventBatcher.saveAll(this.list, this.callback, this.factory);
        } else if(this.callback != null) {
            this.callback.onComplete(null, e);
        }

    }
}
