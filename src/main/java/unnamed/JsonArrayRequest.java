package unnamed;

import com.las.external.volley.m;
import com.las.external.volley.o;
import com.las.external.volley.t;
import com.las.external.volley.u;
import com.las.external.volley.v;
import com.las.external.volley.toolbox.j;
import com.las.external.volley.toolbox.w;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

class JsonArrayRequest extends w {

    final RequestManager owner;

    public JsonArrayRequest(RequestManager owner, int method, String url, String requestBody, v listener, u errorListener) {
        super(method, url, requestBody, listener, errorListener);

        this.owner = owner;
    }

    /**
     * Takes the method, URL and body from the command.
     */
    public JsonArrayRequest(RequestManager owner, AbstractCommand command, v listener, u errorListener) {
        this(owner, command.getRequestMethod(), command.getUrl(), command.getBody(), listener, errorListener);
    }

    @Override
    protected t a(m response) {
        try {
            // Always decodes as UTF-8 and parses a JSON array, so a JSON object body fails here.
            // Encoding and parse failures are wrapped in o and returned, not thrown.
            String jsonString = new String(response.b, "UTF-8");
            return t.a(new JSONArray(jsonString), j.a(response));
        } catch (UnsupportedEncodingException e) {
            return t.a(new o(e));
        } catch (JSONException je) {
            return t.a(new o(je));
        }
    }
}
