package unnamed;

import java.util.Map;

import com.milanix.analytics.SessionHeaders;
import com.las.external.volley.u;
import com.las.external.volley.v;

/**
 * An array request that sends the command's own headers and then the auth headers.
 */
class SignedRequest extends ApiArrayRequest {

    final RequestManager owner2;
    final AbstractCommand request;

    SignedRequest(RequestManager owner, AbstractCommand command, v listener,
                  u errorListener, AbstractCommand request) {
        super(owner, command, listener, errorListener);
        this.owner2 = owner;
        this.request = request;
    }

    @Override
    public Map a() {
        // The command's headers are added first, and the auth headers are added afterwards.
        Map params = request.addHeaders(super.a());

        //添加认证头
        SessionHeaders.addAuthHeaders(params);

        return params;
    }

}
