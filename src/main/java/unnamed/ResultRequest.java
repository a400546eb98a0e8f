/*
 * Volley request for calls that return no body. Only HTTP 204 counts as success and yields a null
 * result; any other status becomes a ParseError. Headers are the command's addHeaders result over
 * Volley's defaults plus the session auth headers, and a success is handed to the listener.
 */
package unnamed;

import java.util.Map;

import com.milanix.analytics.SessionHeaders;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

class ResultRequest extends Request<Void> {

    final RequestManager owner;
    final Listener listener;
    final AbstractCommand request;

    ResultRequest(RequestManager owner, int method, String url, ErrorListener errorListener,
                  Listener listener, AbstractCommand request) {
        super(method, url, errorListener);
        this.owner = owner;
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        //204执行成功
        return (response.statusCode == 204) ?
                Response.success(null, HttpHeaderParser.parseCacheHeaders(response)) :
                Response.error(new ParseError(response));
    }

    @Override
    public Map getHeaders() throws com.android.volley.AuthFailureError {
        // The command's addHeaders receives Volley's default headers, and the map it returns is
        // the one that gets sent.
        Map params = request.addHeaders(super.getHeaders());

        // 添加认证头
        SessionHeaders.addAuthHeaders(params);

        return params;
    }

    @Override
    protected void deliverResponse(Void aVoid) {
        // The listener always receives null, since a success carries no value.
        this.listener.onResponse(aVoid);
    }

}
