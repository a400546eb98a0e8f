/*
 * Runs a parameter query whose results become entities of className, and records key through
 * LocaleManager once the whole list has parsed.
 */
package unnamed;

import com.milanix.analytics.ParamBase;
import com.milanix.analytics.LocaleManager;
import com.las.callback.Callback;
import com.las.error.LasErrors;
import com.las.error.LasException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ListFetchWithKeyTask extends BaseTask {

    private String className;
    AbstractCommand request;
    Callback callback;

    /**
     * Passed to LocaleManager.saveLocale after a successful parse, exactly as the constructor
     * received it.
     */
    private String key;

    ListFetchWithKeyTask(String className, AbstractCommand request, String key, Callback callback) {
        this.className = className;
        this.request = request;
        this.callback = callback;

        this.key = key;
    }

    /**
     * Same as the plain list parse, but it also stores key through LocaleManager.saveLocale.
     */
    List parseResults(JSONArray results) throws LasException {

        if (results == null) {
            throw LasErrors.objectNotFound("LASParam");
        }

        List resultList = new ArrayList();

        final int length = results.length();

        JSONObject jo = null;
        ParamBase entity = null;

        // The try encloses the whole loop and the save, so an element that is not an object aborts
        // before saveLocale and the key is not stored.
        try {
            for (int i = 0; i < length; i++) {
                jo = results.getJSONObject(i);
                entity = ParamBase.create(className);
                entity.populate(jo, true);
                resultList.add(entity);
            }

            // An empty array also reaches this line, so the key is saved even when no entities
            // were built.
            saveLocale();
        } catch (JSONException e) {
            throw LasErrors.unexpectedJsonError(e);
        }

        return resultList;
    }

    private void saveLocale() {
        LocaleManager.saveLocale(key);
    }

    public void execute() {
        requestObject(request, new ListFetchWithKeyListener(this), callback);
    }

}
