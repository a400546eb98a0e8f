package unnamed;

import java.util.Map;

import com.milanix.analytics.SessionHeaders;
import com.las.external.volley.u;
import com.las.external.volley.v;

/**
 * The JSON-response counterpart of SignedRequest. Headers are built in the same order: the
 * command's headers, then auth.
 */
class SignedJsonRequest extends ApiJsonRequest {

    final RequestManager owner2;
    final AbstractCommand request;

    SignedJsonRequest(RequestManager owner, AbstractCommand command, v listener,
                      u errorListener, AbstractCommand request) {
        super(owner, command, listener, errorListener);
        this.owner2 = owner;
        this.request = request;
    }

    @Override
    public Map a() {
        // The auth headers are added after the command's headers.
        Map params = request.addHeaders(super.a());

        //添加认证头
        SessionHeaders.addAuthHeaders(params);

        return params;
    }

}
