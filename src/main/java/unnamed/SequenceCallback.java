package unnamed;

import java.util.List;

import com.milanix.analytics.RequestFactory;
import com.milanix.analytics.EventBatcher;
import com.las.callback.SaveCallback;
import com.las.error.LasException;

/**
 * Saves the list items one at a time through the factory. After the last item succeeds, list2 is
 * saved as a whole.
 */
public final class SequenceCallback extends SaveCallback {
    final int index;
    final List list;
    final RequestFactory factory;
    final List list2;
    final SaveCallback callback;

    public SequenceCallback(int index, List list, RequestFactory factory, List list2, SaveCallback callback) {
        this.index = index;
        this.list = list;
        this.factory = factory;
        this.list2 = list2;
        this.callback = callback;
    }

    @Override
    public void onSaved(LasException e) {
        // The first error stops the sequence and goes to the callback. If the callback is null,
        // the error is dropped.
        if(e == null) {
            if(this.index + 1 < this.list.size()) {
                EventBatcher.saveNext(this.factory, this.list, this.list2, this.index + 1, this.callback);
            } else {
                EventBatcher.saveAll(this.list2, this.callback, this.factory);
            }
        } else if(this.callback != null) {
            this.callback.onComplete(null, e);
        }

    }
}
