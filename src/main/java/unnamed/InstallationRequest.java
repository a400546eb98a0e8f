/*
 * Reads or writes the device's Installation record under the installations endpoint. The type
 * decides the task in execute, the HTTP method and URL, and which checks validate runs in the
 * constructor. handleResponse turns a reply whose number field is 0 into a not-found error for
 * save and delete. It then stores either the error or the reply before calling checkResponse.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

import com.android.volley.Request;
import com.milanix.analytics.Installation;
import com.las.callback.Callback;
import com.las.core.Utils;
import com.las.core.Validator;
import com.las.error.LasErrors;
import com.las.error.LasException;

public class InstallationRequest extends AbstractCommand {

    /**
     * May be null only for find, which skips the object check and never reads this field in getUrl
     * or getBody.
     */
    private Installation installation;

    public InstallationRequest(CommandType type, Installation obj) {
        super(type);
        this.installation = obj;
        this.validate();
    }

    private void validateObject() {
        Validator.requireField(this.installation, "Object");
    }

    private void validateObjectId() {
        if (TextUtils.isEmpty(this.installation.getObjectId())) {
            throw LasErrors.unsavedObjectOperation();
        }
    }

    @Override
    String getBody() {
        // GET requests carry no body; every other method sends the installation encoded with
        // DefaultEncoder.
        return getRequestMethod() == Request.Method.GET ?
                null : Utils.toStringOrNull(this.installation.toJson(DefaultEncoder.getInstance()));
    }

    @Override
    public void execute(Callback callback) {
        // A save whose needsSave returns false starts no task here.
        if (isSave() && needsSave(this.installation, callback)) {
            new SyncTask(this.installation, this, callback).execute();
        } else if (isFetch()) {
            new ObjectUpdateTask(this.installation, this, callback).execute();
        } else if (isFind()) {
            new ListFetchTask("_Installation", this, callback).execute();
        } else if (isGetInstall()) {
            // A lookup by install id fills a fresh Installation, not the one this command holds.
            new ObjectUpdateTask(new Installation(), this, callback).execute();
        }
    }

    @Override
    void handleResponse(JSONObject response) throws LasException {
        this.error = Validator.parseError(response);

        // A number of 0 in a reply with no other error is reported as object not found for save
        // and for delete; other types leave it alone.
        if (response.has("number") && response.optInt("number") == 0) {
            if (this.error == null) {
                if (isSave()) {
                    this.error = LasErrors.objectNotFoundForUpdate();
                } else if (isDelete()) {
                    this.error = LasErrors.objectNotFoundForDelete();
                }
            }
        }

        // On error, the previously stored response is left untouched.
        if (this.error == null) {
            this.response = response;
        }

        checkResponse(this.response, this.error);

    }

    @Override
    String getUrl() {
        String baseUrl = getServerUrl() + "installations";

        // Example: a save with objectId abc gives installations/abc. A get-install with no
        // objectId gives installations/installId/ followed by the install id. A find always gives
        // plain installations.
        if (!isFind() && !TextUtils.isEmpty(this.installation.getObjectId())) {
            baseUrl += "/" + this.installation.getObjectId();
        } else if (isGetInstall()) {
            baseUrl += "/installId/" + this.installation.getInstallId();
        }

        return baseUrl;
    }

    @Override
    int getRequestMethod() {
        // Reads use GET. A save with no objectId uses POST. A save with an id, and every
        // other type, use PUT.
        if (isFetch() || isFind() || isGetInstall()) {
            return Request.Method.GET;
        } else if (isSave() && TextUtils.isEmpty(this.installation.getObjectId())) {
            return Request.Method.POST;
        }

        return Request.Method.PUT;
    }

    void validate() {
        if (!isFind()) {
            validateObject();
        }

        // Every type except find, save and get-install needs a saved objectId.
        if (!isFind() && !isSave() && !isGetInstall()) {
            validateObjectId();
        }

        if (isSave()) {
            // Save prepares the object during construction, before any body is built.
            this.installation.prepareForSave();
        }
    }

}
