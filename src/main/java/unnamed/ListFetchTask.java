/*
 * Sends a list query and turns each element of the reply's results array into a new entity of
 * className, populated from that element's JSON.
 */
package unnamed;

import com.milanix.analytics.ParamBase;
import com.las.callback.Callback;
import com.las.error.LasErrors;
import com.las.error.LasException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ListFetchTask extends BaseTask {

    private String className;
    AbstractCommand request;
    Callback callback;

    ListFetchTask(String className, AbstractCommand request, Callback callback) {
        this.className = className;
        this.request = request;
        this.callback = callback;
    }

    /**
     * Entities are built in array order. The first element that isn't a JSON object ends the parse
     * with unexpectedJsonError, and no partial list is returned.
     */
    List parseResults(JSONArray results) throws LasException {

        // Null input throws not-found, while an empty array returns an empty list here.
        if (results == null) {
            throw LasErrors.objectNotFoundGeneric();
        }

        List resultList = new ArrayList();

        final int length = results.length();

        JSONObject jo = null;
        ParamBase entity = null;

        for (int i = 0; i < length; i++) {
            try {
                jo = results.getJSONObject(i);
                entity = ParamBase.create(className);
                entity.populate(jo, true);
                resultList.add(entity);
            } catch (JSONException e) {
                throw LasErrors.unexpectedJsonError(e);
            }
        }

        return resultList;
    }

    public void execute() {
        requestObject(request, new ListFetchListener(this), callback);
    }

}
