package unnamed;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.las.external.volley.NetworkResponse;
import com.las.external.volley.Response;
import com.las.external.volley.o;
import com.las.external.volley.u;
import com.las.external.volley.v;
import com.las.external.volley.toolbox.HttpHeaderParser;
import com.las.external.volley.toolbox.JsonRequest;

/**
 * A Volley JsonRequest whose method, URL and body are taken from an AbstractCommand.
 */
class ApiJsonRequest extends JsonRequest {

    final RequestManager owner;

    public ApiJsonRequest(RequestManager owner, int method, String url, String requestBody,
                          v listener, u errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.owner = owner;
    }

    public ApiJsonRequest(RequestManager owner, AbstractCommand request,
                          v listener, u errorListener) {
        // The command's getters are read once, here, so later changes to the command do not reach
        // this request.
        this(owner, request.getRequestMethod(), request.getUrl(), request.getBody(), listener, errorListener);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response result;

        try {
            // The body is always decoded as UTF-8 and must be a JSON object. A top-level array or
            // invalid text becomes an error response.
            String content = new String(response.data, "UTF-8");
            result = Response.success(new JSONObject(content), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new o(e));
        } catch (JSONException e) {
            result = Response.error(new o(e));
        }

        return result;
    }

}
