/*
 * Builds and runs account requests for one CloudUser. The constructor snapshots the user's session
 * token and validates the user for the command type, so an invalid command throws before any
 * request. getUrl, getRequestMethod, getBody and addHeaders derive the HTTP request from the type
 * and the user's state. execute hands the command to a task class chosen by type, and
 * handleResponse turns the reply into either a stored response or a thrown error.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.milanix.analytics.CloudUser;
import com.milanix.analytics.Logger;
import com.las.callback.Callback;
import com.las.error.LasErrors;
import com.las.error.LasException;
import com.las.core.Utils;
import com.las.core.Validator;

public class UserCommand extends AbstractCommand {
    private CloudUser user;
    private String sessionToken;
    private static final String TAG = UserCommand.class.getName();

    public UserCommand(CommandType commandType, CloudUser user) {
        super(commandType);
        this.user = user;
        // The token is read once here; BECOME later sends this snapshot even if the user's token
        // changes afterwards.
        this.sessionToken = user != null ? user.getSessionToken() : null;
        validate();
    }

    private void requireSessionToken() {
        if (TextUtils.isEmpty(this.sessionToken)) {
            throw LasErrors.signupRequired();
        }
    }

    private void validateCredentials() {
        Validator.requireField(this.user.getUsername(), "Username");
        Validator.requireField(this.user.getPassword(), "Password");
    }

    private void validateNotSignedUp() {
        if (!(TextUtils.isEmpty(this.user.getObjectId()))) {
            throw new IllegalArgumentException("Cannot sign up a user that has already signed up.");
        }
    }

    private void validateEmail() {
        Validator.requireField(this.user.getEmail(), "Email");
    }

    private void validateUser() {
        Validator.requireField(this.user, "User");
    }

    private void validateSignedUp() {
        if (TextUtils.isEmpty(this.user.getObjectId())) {
            throw LasErrors.unsavedObjectOperation();
        }
    }

    private void validateAuthenticated() {
        if (!this.user.isAuthenticated()) {
            throw LasErrors.signupRequired();
        }
    }

    /**
     * Because && binds tighter than ||, the password is sent for SIGN_UP and for LOGIN without
     * auth providers. A LOGIN through auth providers, and any other POST or PUT type, sends the
     * user JSON alone. Email and password requests send only the email.
     */
    @Override
    String getBody() {
        JSONObject jsonObject = new JSONObject();
        // DELETE and GET requests carry no body
        if (this.getRequestMethod() == Request.Method.DELETE || this.getRequestMethod() == Request.Method.GET) {
            return null;
        }
        if (this.isRequestCommand()) {
            try {
                jsonObject.put("email", this.user.getEmail());
            } catch (JSONException e) {
                throw LasErrors.encodeFailed("email", e);
            }
        } else if (this.isSignUp() || this.isLogin() && this.user.getAuthProviders().isEmpty()) {
            jsonObject = this.user.toJson(DefaultEncoder.getInstance());
            try {
                jsonObject.put("password", this.user.getPassword());
            } catch (JSONException e) {
                throw LasErrors.encodeFailed("password", e);
            }
        } else {
            jsonObject = this.user.toJson(DefaultEncoder.getInstance());
        }
        return Utils.toStringOrNull(jsonObject);
    }

    @Override
    Map addHeaders(Map headers) {
        headers = super.addHeaders(headers);
        if (this.isBecome()) {
            this.addSessionToken(headers, sessionToken);
        } else if (user != null && user.isAuthenticated() && !TextUtils.isEmpty(user.getSessionToken())) {
            this.addSessionToken(headers, user.getSessionToken());
        } else {
            Logger.d(TAG, "[SessionToken] empty sessionToken");
        }
        return headers;
    }

    @Override
    public void execute(Callback callback) {
        if (this.isSignUp()) {
            new UploadTask(user, this, callback).execute();
        } else if (this.isLogin()) {
            new ValueUpdateTask(user, this, callback).execute();
        } else if (this.isBecome()) {
            CloudUser me = new CloudUser();
            me.setSessionToken(this.sessionToken);
            new ValueUpdateTask(me, this, callback).execute();
        } else if (this.isRequestPasswordReset()) {
            new ProfileLoader(this, callback).execute();
        } else if (this.isRequestEmailVerify()) {
            new SettingsLoader(this, callback).execute();
        } else if (this.isSave() && this.needsSave(user, callback)) {
            new SyncTask(user, this, callback).execute();
        } else if (this.isFetch()) {
            new ObjectUpdateTask(user, this, callback).execute();
        } else if (this.isDelete()) {
            new FlagUpdateTask(user, this, callback).execute();
        } else if (this.isFind()) {
            new ListFetchTask("_User", this, callback).execute();
        }
    }

    @Override
    void handleResponse(JSONObject response) throws LasException {
        this.error = Validator.parseError(response);
        // A reply with "number" equal to 0 and no parsed error is treated as touching no record.
        // For SAVE and DELETE it becomes a not-found error, and other types accept it.
        if (response.has("number") && response.optInt("number") == 0 &&  error == null) {
            if (this.isSave()) {
                this.error = LasErrors.objectNotFoundForUpdate();
            } else if (this.isDelete()) {
                this.error = LasErrors.objectNotFoundForDelete();
            }
        }
        // The response is stored only on success, so after a failure getResponse still returns its
        // earlier value.
        if (error == null) {
            this.response = response;
        }
        this.checkResponse(this.response, this.error);
    }

    @Override
    String getUrl() {
        String url = this.getServerUrl();
        if(this.isLogin()){
            if(this.user.getAuthProviders().isEmpty()){
                url += "login";
            }else {
                url += "users";
            }
        }else if(this.isRequestPasswordReset()){
            url += "requestPasswordReset";
        }else if(this.isRequestEmailVerify()){
            url += "requestEmailVerify";
        }else if(this.isObjectOperation() && !TextUtils.isEmpty(this.user.getObjectId())) {
            url += "users";
            url += "/" + this.user.getObjectId();
        } else if(this.isBecome()) {
            url += "users";
            url += "/me";
        }else {
            url += "users";
        }
        return url;
    }

    @Override
    int getRequestMethod() {
        // POST is the default, so SAVE without an object id creates a record, while SAVE with one
        // becomes PUT. FETCH, BECOME and FIND use GET, and DELETE uses DELETE.
        int method = Request.Method.POST;
        if (this.isFetch() || this.isBecome() || this.isFind()) {
            method = Request.Method.GET;
        }else if (this.isDelete()) {
            method = Request.Method.DELETE;
        } else if (this.isSave() && !TextUtils.isEmpty(this.user.getObjectId())) {
            method = Request.Method.PUT;
        }
        return method;
    }

    /**
     * Runs from the constructor, one rule set per type. A login through auth providers skips the
     * username and password checks. SAVE also calls prepareForSave here, before any request.
     * BECOME needs only a non-empty session token, so its user may be null.
     */
    void validate() {
        if (this.isSignUp()) {
            this.validateUser();
            this.validateCredentials();
            this.validateNotSignedUp();
        } else if (this.isLogin()) {
            this.validateUser();
            if (this.user.getAuthProviders().isEmpty()) {
                this.validateCredentials();
            }
        } else if (this.isSave() || this.isDelete()) {
            this.validateUser();
            this.validateAuthenticated();
            if (this.isSave()) {
                this.user.prepareForSave();
            }
        } else if (this.isFetch()) {
            this.validateUser();
            this.validateSignedUp();
        } else if (this.isRequestCommand()) {
            this.validateEmail();
        } else if (this.isBecome()) {
            this.requireSessionToken();
        }
    }
}
