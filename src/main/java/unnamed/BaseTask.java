/*
 * Base for SDK request tasks. A subclass's execute passes a command and its own response listener
 * to one of the three request helpers. Each helper wraps the callback in an error listener for
 * RequestManager. Volley errors are turned into LasExceptions by LasErrors and reach the callback
 * with a null result. Subclasses report results through notifyCallback.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.las.callback.Callback;
import com.las.error.LasErrors;
import com.las.error.LasException;

/**
 * One step of an SDK request: sends the command through RequestManager and hands the outcome to
 * the callback. A failed request reaches the callback as a LasException.
 */
public abstract class BaseTask {

    public abstract void execute();

    /** Stops the task; only uploads and downloads can be stopped, other tasks ignore it. */
    public void cancel() {
    }

    void requestObject(AbstractCommand command, Response.Listener listener, Callback callback) {
        RequestManager.getInstance().requestObject(command, listener, failTo(callback));
    }

    void requestArray(AbstractCommand command, Response.Listener listener, Callback callback) {
        RequestManager.getInstance().requestArray(command, listener, failTo(callback));
    }

    void requestVoid(AbstractCommand command, Response.Listener listener, Callback callback) {
        RequestManager.getInstance().requestVoid(command, listener, failTo(callback));
    }

    /**
     * A new error listener is built for each request, bound to that request's callback.
     */
    private Response.ErrorListener failTo(final Callback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fail(callback, error);
            }
        };
    }

    /**
     * A failure always reaches the callback with a null result and a null command.
     */
    void fail(Callback callback, VolleyError error) {
        notifyCallback(callback, null, LasErrors.fromVolleyError(error), null);
    }

    /** Hands the result or the error to the callback, if there is one. */
    void notifyCallback(Callback callback, Object result, LasException e, AbstractCommand command) {
        // With a null callback the outcome is dropped.
        if (callback != null) {
            callback.onComplete(result, e);
        }
    }
}
