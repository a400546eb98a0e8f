/*
 * Sends a Volley request and parses the response body as a JSONObject. The request's method, URL
 * and body come either from explicit arguments or from an AbstractCommand. If decoding or parsing
 * fails, a ParseError is delivered rather than thrown. A successful result keeps the cache headers
 * parsed from the response.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

class ApiJsonRequest extends JsonRequest {

    /**
     * Holds the creating manager; nothing in this class reads it.
     */
    final RequestManager owner;

    public ApiJsonRequest(RequestManager owner, int method, String url, String requestBody,
                          Listener listener, ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.owner = owner;
    }

    public ApiJsonRequest(RequestManager owner, AbstractCommand request,
                          Listener listener, ErrorListener errorListener) {
        // Reads method, URL and body from the command at construction, so the command must already
        // be able to build its body here.
        this(owner, request.getRequestMethod(), request.getUrl(), request.getBody(), listener, errorListener);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response result;

        try {
            // Always decodes as UTF-8, whatever charset the response headers declare.
            String content = new String(response.data, "UTF-8");
            result = Response.success(new JSONObject(content), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

}
