/*
 * Command for the cparams endpoint, built from a version and a locale. execute always starts a
 * ListFetchWithKeyTask for _Parameter with the locale as its key. For the observer type, the URL
 * carries version and locale as encoded query parameters and the method is GET. Validation runs in
 * the constructor, and save and delete also require a session token.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import com.android.volley.Request;
import com.milanix.analytics.CloudUser;
import com.milanix.analytics.Parameter;
import com.las.callback.Callback;
import com.las.core.Validator;
import com.las.error.LasErrors;
import com.las.error.LasException;

public class ParamsRequest extends AbstractCommand {

    private Parameter parameter;
    private String version;
    private String locale;

    public ParamsRequest(CommandType type, String version, String locale) {
        super(type);
        this.version = version;
        this.locale = locale;
        this.validate();
    }

    private void validateObject() {
        Validator.requireField(this.parameter, "Object");
    }

    private void validateObjectId() {
        if (TextUtils.isEmpty(this.parameter.getObjectId())) {
            throw LasErrors.unsavedObjectOperation();
        }
    }

    private void checkNotEmpty(String value, String desc) {
        Validator.requireField(value, desc);
    }

    @Override
    String getBody() {
        return null;
    }

    @Override
    public void execute(Callback callback) {
        // The command type has no effect on which task starts here.
        new ListFetchWithKeyTask("_Parameter", this, this.locale, callback).execute();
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
        String baseUrl = getServerUrl() + "cparams";

        if (isObserver()) {
            // Example: version 1.0 and locale "en US" become ?version=1.0&locale=en%20US, because
            // Uri.encode escapes the space.
            String enCodeVersion = Uri.encode(this.version);
            String enCodeLocale = Uri.encode(this.locale);
            baseUrl += "?version=" + enCodeVersion + "&locale=" + enCodeLocale;
        } else if (!TextUtils.isEmpty(this.parameter.getObjectId())) {
            baseUrl += "/" + this.parameter.getObjectId();
        }

        return baseUrl;
    }

    @Override
    int getRequestMethod() {
        // Fetch and observer are checked first, then delete, and a save without an objectId is
        // POST; every other case falls through to PUT.
        if (isFetch() || isObserver()) {
            return Request.Method.GET;
        } else if (isDelete()) {
            return Request.Method.DELETE;
        } else if (isSave() && TextUtils.isEmpty(this.parameter.getObjectId())) {
            return Request.Method.POST;
        } else {
            return Request.Method.PUT;
        }
    }

    void validate() {
        // Observer needs a non-empty version and locale. Delete and fetch need the object and its
        // objectId. Every other type needs only the object.
        if (isObserver()) {
            checkNotEmpty(this.version, "Version");
            checkNotEmpty(this.locale, "Locale");
        } else if (isDelete() || isFetch()) {
            validateObject();
            validateObjectId();
        } else {
            validateObject();
        }

        // Save and delete need a current session token, otherwise a RuntimeException wrapping
        // authenticationFailed is thrown.
        if (isSave() || isDelete()) {
            if (TextUtils.isEmpty(CloudUser.currentSessionToken())) {
                throw new RuntimeException(LasErrors.authenticationFailed());
            }

            if (isSave()) {
                // Save prepares the object only after the token check has passed.
                this.parameter.prepareForSave();
            }
        }
    }

}
