/*
 * Builds the HTTP request for single-object and batch commands on stored entities, and hands
 * execution to the task that matches the command type. The constructor stores either one entity or
 * a list, then initialize validates it and prepares saves, so bad input throws before any request
 * exists. getUrl, getRequestMethod and getBody each branch on the command type. handleResponse
 * turns a single-object reply into either the stored response or an error, which checkResponse
 * then raises.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Request;
import com.milanix.analytics.ParamBase;
import com.las.callback.Callback;
import com.las.error.LasErrors;
import com.las.error.LasException;
import com.las.core.Utils;
import com.las.core.Validator;

import java.util.List;

import org.json.JSONObject;

public class BatchOrObjectRequest extends AbstractCommand {

    /**
     * entity is set by the single-entity constructor and entities by the list constructor; the
     * other stays null.
     */
    private ParamBase entity;
    private List entities;

    public BatchOrObjectRequest(CommandType type, ParamBase entity) {
        super(type);

        this.entity = entity;

        initialize();
    }

    public BatchOrObjectRequest(CommandType type, List entities) {
        super(type);

        this.entities = entities;

        initialize();
    }

    private void validateEntity() {
        validateObject(entity);
    }

    private void validateClassName() {
        checkClassName(entity);
    }

    private void validateObjectId() {
        checkObjectId(entity);
    }

    private void validateBatch() {
        Validator.requireField(entities, "Objects");
        // The limit is inclusive: 50 entries pass, and 51 throw batchSizeOverflow.
        if (entities.size() > 50) {
            throw LasErrors.batchSizeOverflow();
        }
    }

    private void validateObject(ParamBase object) {
        Validator.requireField(object, "Object");
    }

    private void checkClassName(ParamBase object) {
        if (TextUtils.isEmpty(object.getClassName())) {
            throw LasErrors.unregisteredClass();
        }
    }

    private void checkObjectId(ParamBase object) {
        if (TextUtils.isEmpty(object.getObjectId())) {
            throw LasErrors.unsavedObjectOperation();
        }
    }

    @Override
    String getBody() {
        // Fetch and delete send no body.
        if (getRequestMethod() == Request.Method.GET || getRequestMethod() == Request.Method.DELETE) {
            return null;
        }

        // Batch save sends toBatchJson, batch delete sends toBatchDeleteJson, and anything else
        // sends the single entity's JSON.
        return Utils.toStringOrNull(isBatchSave() ?
                ParamBase.toBatchJson(entities) : (isBatchDelete() ?
                ParamBase.toBatchDeleteJson(entities) : entity.toJson(DefaultEncoder.getInstance())));
    }

    @Override
    public void execute(Callback callback) {
        // A save runs SyncTask only when needsSave returns true for the entity.
        if (isSave() && needsSave(entity, callback)) {
            new SyncTask(entity, this, callback).execute();
        } else if (isFetch()) {
            new ObjectUpdateTask(entity, this, callback).execute();
        } else if (isDelete() || isDeleteAll()) {
            new FlagUpdateTask(entity, this, callback).execute();
        } else if (isBatchSave()) {
            new BatchSaveTask(entities, this, callback).execute();
        } else if (isBatchDelete()) {
            new BatchDeleteTask(entities, this, callback).execute();
        }
    }

    @Override
    void handleResponse(JSONObject response) throws LasException {
        // Batch replies are neither parsed nor stored here, so checkResponse sees whatever
        // response and error already held.
        if (!isBatch()) {
            error = Validator.parseError(response);

            // A reply with number 0 and no parsed error becomes a not-found error for save and
            // delete; e.g. {"number":0} on a delete gives objectNotFoundForDelete. A missing key
            // or a nonzero number passes.
            if (response.has("number") && response.optInt("number") == 0 && error == null) {
                if (isSave()) {
                    error = LasErrors.objectNotFoundForUpdate();
                } else if (isDelete()) {
                    error = LasErrors.objectNotFoundForDelete();
                }
            }

            // response is assigned only when no error was found, so on failure checkResponse gets
            // the earlier value together with the error.
            if (error == null) {
                this.response = response;
            }
        }

        checkResponse(this.response, error);
    }

    @Override
    String getUrl() {
        String url = getServerUrl();

        // Example: class Song with objectId a1 gives the server URL plus classes/Song/a1. Without
        // an objectId the URL ends at classes/Song, which is the form a first save, sent as POST,
        // uses.
        if (isObjectOperation()) {
            url += "classes/" + entity.getClassName();

            if (!TextUtils.isEmpty(entity.getObjectId())) {
                url += "/" + entity.getObjectId();
            }
        } else if (isBatch()) {
            url += "batch";
        }

        return url;
    }

    @Override
    int getRequestMethod() {
        // Save uses POST until the entity has an objectId, then PUT. All batches use POST.
        if (!isBatch()) {
            if (isFetch()) {
                return Request.Method.GET;
            } else if (isDelete() || isDeleteAll()) {
                return Request.Method.DELETE;
            } else if (isSave() && TextUtils.isEmpty(entity.getObjectId())) {
                return Request.Method.POST;
            }

            return Request.Method.PUT;
        }

        return Request.Method.POST;
    }

    /**
     * Runs from both constructors, so validation failures throw during construction. Delete-all
     * skips every entity check; fetch and delete also need an objectId, while a save needs only a
     * class name.
     */
    void initialize() {
        if (!isBatch() && !isDeleteAll()) {
            validateEntity();
            validateClassName();

            if (isFetch() || isDelete()) {
                validateObjectId();
            }

            if (isSave()) {
                // prepareForSave runs only after the object and class-name checks have passed.
                entity.prepareForSave();
            }
        } else if (isBatch()) {
            validateBatch();
            if (isBatchDelete()) {
                for (ParamBase object : (List<ParamBase>) entities) {
                    validateObject(object);
                    checkClassName(object);
                    checkObjectId(object);
                }
            } else {
                // Each entry is checked and prepared in turn, so an invalid entry throws after the
                // earlier entries were already prepared.
                for (ParamBase object : (List<ParamBase>) entities) {
                    validateObject(object);
                    checkClassName(object);
                    object.prepareForSave();
                }
            }
        }
    }

}
