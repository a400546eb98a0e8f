package unnamed;

import java.util.Map;

import com.milanix.analytics.SessionHeaders;
import com.las.external.volley.NetworkResponse;
import com.las.external.volley.Request;
import com.las.external.volley.Response;
import com.las.external.volley.o;
import com.las.external.volley.u;
import com.las.external.volley.v;
import com.las.external.volley.toolbox.HttpHeaderParser;

/**
 * A request with no response payload. Success is decided only by the status code.
 */
class ResultRequest extends Request<Void> {

    final RequestManager owner;
    final v listener;
    final AbstractCommand request;

    ResultRequest(RequestManager owner, int method, String url, u errorListener,
                  v listener, AbstractCommand request) {
        super(method, url, errorListener);
        this.owner = owner;
        this.listener = listener;
        this.request = request;
    }

    /**
     * Only 204 counts as success. Any other status, even 200, becomes an error that wraps the raw
     * response.
     */
    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        //204执行成功
        return (response.statusCode == 204) ?
                Response.success(null, HttpHeaderParser.parseCacheHeaders(response)) :
                Response.error(new o(response));
    }

    @Override
    public Map a() {
        Map params = request.addHeaders(super.a());

        // 添加认证头
        SessionHeaders.addAuthHeaders(params);

        return params;
    }

    /**
     * On success the listener always receives null.
     */
    @Override
    protected void deliverResponse(Void aVoid) {
        this.listener.a(aVoid);
    }

}
