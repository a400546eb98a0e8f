/*
 * Posts a Query to classes/<className>/query. It either fetches rows through CachePolicyLoader or
 * counts them through CountFetchTask. The body is the query's JSON with the where clause turned
 * into text. Count requests also add count=1 and turn a limit of -1 into 0.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.milanix.analytics.Query;
import com.las.callback.Callback;
import com.las.core.Utils;
import com.las.core.Validator;
import com.las.error.LasErrors;
import com.las.error.LasException;

public class QueryRequest extends AbstractCommand {

    private Query query;

    public QueryRequest(CommandType type, Query query) {
        super(type);
        this.query = query;
        this.validate();
    }

    @Override
    String getBody() {
        try {
            // This changes the Query object itself, so any later use of it sees a limit of 0.
            if (isCount() && this.query.getLimit() == -1) {
                this.query.setLimit(0);
            }

            JSONObject condition = this.query.toJson();
            JSONObject where = condition.optJSONObject("where");

            if (where != null) {
                // The where object is replaced by its JSON text, so the body holds it as a quoted
                // string. For example, {"a":1} is sent as the string "{\"a\":1}".
                condition.put("where", where.toString());
            }

            if (isCount()) {
                // The inner catch names count in its error; the outer catch reports any other JSON
                // failure as query.
                try {
                    condition.put("count", 1);
                } catch (JSONException e) {
                    throw LasErrors.encodeFailed("count", e);
                }
            }

            return Utils.toStringOrNull(condition);
        } catch (JSONException e) {
            throw LasErrors.encodeFailed("query", e);
        }
    }

    @Override
    public void execute(Callback callback) {
        if (isCount()) {
            new CountFetchTask(this, callback).execute();
        } else if (isQuery()) {
            // Any other type starts no task, and the callback is never called.
            new CachePolicyLoader(this.query, this, callback).execute();
        }
    }

    @Override
    void handleResponse(JSONObject response) throws LasException {
        this.error = Validator.parseError(response);

        if (this.error == null) {
            this.response = response;
        }

        checkResponse(this.response, this.error);
    }

    @Override
    String getUrl() {
        return getServerUrl() + "classes/" + this.query.getClassName() + "/query";
    }

    @Override
    int getRequestMethod() {
        return Request.Method.POST;
    }

    void validate() {
        Validator.requireField(this.query, "Query");

        // Without a class name, the URL would be classes//query; this check throws before that can
        // happen.
        if (TextUtils.isEmpty(this.query.getClassName())) {
            throw LasErrors.unregisteredClass();
        }
    }

}
