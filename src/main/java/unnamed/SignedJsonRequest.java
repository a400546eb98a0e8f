/*
 * JSON-object request that adds the command's own headers and the session auth headers to Volley's
 * defaults before sending.
 */
package unnamed;

import java.util.Map;

import com.milanix.analytics.SessionHeaders;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

class SignedJsonRequest extends ApiJsonRequest {

    final RequestManager manager;
    final AbstractCommand request;

    SignedJsonRequest(RequestManager owner, AbstractCommand command, Listener listener,
                      ErrorListener errorListener, AbstractCommand request) {
        // Method, URL and body come from command, while headers come from request; these may be
        // different objects.
        super(owner, command, listener, errorListener);
        // This is the same object as the owner stored by ApiJsonRequest.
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
