/*
 * JSON-array counterpart of SignedJsonRequest. The superclass is built from the command. Headers
 * are the request's addHeaders result over Volley's defaults, with the session auth headers added.
 */
package unnamed;

import java.util.Map;

import com.milanix.analytics.SessionHeaders;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

class SignedRequest extends JsonArrayRequest {

    final RequestManager manager;
    final AbstractCommand request;

    SignedRequest(RequestManager owner, AbstractCommand command, Listener listener,
                  ErrorListener errorListener, AbstractCommand request) {
        // command supplies what the superclass builds, and request supplies the headers below.
        super(owner, command, listener, errorListener);
        this.manager = owner;
        this.request = request;
    }

    @Override
    public Map getHeaders() throws com.android.volley.AuthFailureError {
        Map params = request.addHeaders(super.getHeaders());

        //添加认证头
        SessionHeaders.addAuthHeaders(params);

        return params;
    }

}
