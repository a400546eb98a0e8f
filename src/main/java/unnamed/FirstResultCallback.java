/*
 * Adapts a FindCallback to a FirstCallback. done passes on the list's first element, or null when
 * there is an error, a null list or an empty one, together with the same exception.
 */
package unnamed;

import java.util.List;

import com.milanix.analytics.ParamBase;
import com.las.callback.FindCallback;
import com.las.callback.FirstCallback;
import com.las.error.LasException;

/**
 * Hands the first object of a query's results to a FirstCallback (null with the error when the
 * query found none).
 */
public class FirstResultCallback extends FindCallback {
    private final FirstCallback callback;

    public FirstResultCallback(FirstCallback callback) {
        this.callback = callback;
    }

    @Override
    public void done(List objects, LasException e) {
        ParamBase first = e == null && objects != null && !objects.isEmpty() ? (ParamBase) objects.get(0) : null;
        callback.done(first, e);
    }
}
