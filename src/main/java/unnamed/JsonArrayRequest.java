/*
 * A Volley request whose reply is parsed as a JSON array, with method, URL and body taken from a
 * command's getRequestMethod, getUrl and getBody. The listener receives the JSONArray along with
 * cache headers parsed from the response, while parse failures reach the error listener as
 * ParseError.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

class JsonArrayRequest extends JsonRequest {

    final RequestManager owner;

    public JsonArrayRequest(RequestManager owner, int method, String url, String requestBody, Listener listener, ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);

        this.owner = owner;
    }

    public JsonArrayRequest(RequestManager owner, AbstractCommand command, Listener listener, ErrorListener errorListener) {
        // getBody can return null, e.g. for GET and DELETE object commands, and the request then
        // carries no body.
        this(owner, command.getRequestMethod(), command.getUrl(), command.getBody(), listener, errorListener);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            // Always decodes as UTF-8 and parses a JSON array, so a JSON object body fails here.
            // Encoding and parse failures are wrapped in ParseError and returned, not thrown.
            String jsonString = new String(response.data, "UTF-8");
            return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
