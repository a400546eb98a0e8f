/*
 * Single shared gateway that sends command-driven Volley requests for JSON objects, JSON arrays or
 * no body. Each request method logs the command, builds a signed request, applies the command's
 * retry policy and queues it. A non-negative command timeout turns the call into a blocking wait
 * on a RequestFuture, whose outcome goes to the caller's listener or, through handleError, to its
 * error listener. init must run before any request so that the queue exists.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.milanix.analytics.Logger;
import com.milanix.analytics.SessionHeaders;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ServerError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

public class RequestManager {

  static final String TAG = RequestManager.class.getName();
  /**
   * Eager singleton; getInstance always returns this object.
   */
  private static final RequestManager INSTANCE = new RequestManager();
  private RequestQueue requestQueue;
  private RequestLogger requestLogger = new RequestLogger();

  RequestManager() {
  }

  public static RequestManager getInstance() {
    return INSTANCE;
  }

  private void enqueue(Request request) {
    // Requests are added only while SessionHeaders.isEnabled() returns false; otherwise the
    // request is built but never sent.
    if (!SessionHeaders.isEnabled()) {
      this.requestQueue.add(request);
    }

  }

  private void setRetryPolicy(Request request, int timeoutMillis, int maxRetries) {
    // With a backoff multiplier of 1.0, Volley's DefaultRetryPolicy doubles the timeout on each
    // retry, for example 2500 ms and then 5000 ms.
    request.setRetryPolicy(new DefaultRetryPolicy(timeoutMillis, maxRetries, 1.0F));
  }

  /**
   * Unwraps a failure from a blocking future get. A VolleyError cause goes to the error listener,
   * if there is one. Any other failure, such as a timeout, is logged and goes to the error listener
   * as a VolleyError.
   */
  private void handleError(Exception e, Response.ErrorListener errorListener) {
    if (e.getCause() instanceof ServerError) {
      ServerError cause = (ServerError) e.getCause();
      // A ServerError with no response data reaches no listener at all.
      if (cause.networkResponse.data != null) {
        final NetworkResponse data = cause.networkResponse;
        final VolleyError error = new VolleyError(data);
        if (errorListener != null) {
          errorListener.onErrorResponse(error);
        }
      }
    } else if (e.getCause() instanceof VolleyError) {
      final VolleyError error = (VolleyError) e.getCause();
      if (errorListener != null) {
        errorListener.onErrorResponse(error);
      }
    } else {
      // A timeout from future.get carries no cause, so it lands here.
      Logger.error(TAG, "", e);
      if (errorListener != null) {
        errorListener.onErrorResponse(new VolleyError(e));
      }
    }
  }

  public static void init(Context context) {
    getInstance().initQueue(context);
  }

  void initQueue(Context context) {
    // Repeat calls keep the first queue and its context.
    if (this.requestQueue == null) {
      this.requestQueue = Volley.newRequestQueue(context);
    }

  }

  public boolean requestObject(AbstractCommand command, Response.Listener listener, Response.ErrorListener errorListener) {
    this.requestLogger.logRequest(command);
    ApiJsonRequest request;
    RequestFuture future = null;
    // The sign of the timeout picks the mode. A negative value sends asynchronously to the
    // caller's listeners. Zero or more routes the response to a future, so this thread waits for
    // it.
    if (command.getTimeout() >= 0) {
      future = RequestFuture.newFuture();
      request = this.createObjectRequest(command, future, future);
    } else {
      request = this.createObjectRequest(command, listener, errorListener);
    }

    this.setRetryPolicy(request, command.getDefaultTimeout(), command.getMaxRetries());
    this.enqueue(request);
    if (future != null) {
      // Zero waits without limit. A positive value bounds the wait: 5000 waits up to 5 seconds
      // before a TimeoutException.
      if (command.getTimeout() == 0) {
        try {
          // The listener runs on the calling thread inside the try, so an exception it throws is
          // also passed to handleError.
          listener.onResponse((JSONObject) future.get());
        } catch (Exception e) {
          this.handleError(e, errorListener);
        }
      } else {
        try {
          listener.onResponse((JSONObject) future.get((long) command.getTimeout(), TimeUnit.MILLISECONDS));
        } catch (Exception e) {
          this.handleError(e, errorListener);
        }
      }
    }

    // The result carries no outcome; it is true on every path.
    return true;
  }

  public boolean requestArray(AbstractCommand command, Response.Listener listener, Response.ErrorListener errorListener) {
    this.requestLogger.logRequest(command);
    JsonArrayRequest request;
    RequestFuture future = null;
    // Same flow as requestObject, but the future yields a JSONArray.
    if (command.getTimeout() >= 0) {
      future = RequestFuture.newFuture();
      request = this.createArrayRequest(command, future, future);
    } else {
      request = this.createArrayRequest(command, listener, errorListener);
    }

    this.setRetryPolicy(request, command.getDefaultTimeout(), command.getMaxRetries());
    this.enqueue(request);
    if (future != null) {
      if (command.getTimeout() == 0) {
        try {
          listener.onResponse((JSONArray) future.get());
        } catch (Exception e) {
          this.handleError(e, errorListener);
        }
      } else {
        try {
          listener.onResponse((JSONArray) future.get((long) command.getTimeout(), TimeUnit.MILLISECONDS));
        } catch (Exception e) {
          this.handleError(e, errorListener);
        }
      }
    }

    return true;
  }

  public boolean requestVoid(AbstractCommand command, Response.Listener listener, Response.ErrorListener errorListener) {
    this.requestLogger.logRequest(command);
    Request request;
    RequestFuture future = null;
    // Same flow again, except that the listener receives the future's value cast to Void.
    if (command.getTimeout() >= 0) {
      future = RequestFuture.newFuture();
      request = this.createVoidRequest(command, future, future);
    } else {
      request = this.createVoidRequest(command, listener, errorListener);
    }

    this.setRetryPolicy(request, command.getDefaultTimeout(), command.getMaxRetries());
    this.enqueue(request);
    if (future != null) {
      if (command.getTimeout() == 0) {
        try {
          listener.onResponse((Void) future.get());
        } catch (Exception e) {
          this.handleError(e, errorListener);
        }
      } else {
        try {
          listener.onResponse((Void) future.get((long) command.getTimeout(), TimeUnit.MILLISECONDS));
        } catch (Exception e) {
          this.handleError(e, errorListener);
        }
      }
    }

    return true;
  }

  /**
   * Array and object requests are built from the manager and the command, while the void request
   * takes the command's method and URL directly.
   */
  JsonArrayRequest createArrayRequest(AbstractCommand command, Response.Listener listener, Response.ErrorListener errorListener) {
    return new SignedRequest(this, command, listener, errorListener, command);

  }

  ApiJsonRequest createObjectRequest(AbstractCommand command, Response.Listener listener, Response.ErrorListener errorListener) {
    return new SignedJsonRequest(this, command, listener, errorListener, command);

  }

  Request createVoidRequest(AbstractCommand command, Response.Listener listener, Response.ErrorListener errorListener) {
    return new ResultRequest(this, command.getRequestMethod(), command.getUrl(), errorListener, listener, command);
  }
}
