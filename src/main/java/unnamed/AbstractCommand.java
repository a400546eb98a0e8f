/*
 * Runs one request to the cloud backend for a single CommandType, which the is* predicates test.
 * Subclasses supply the URL, HTTP method, body, how the command executes and how the response is
 * handled. The base class builds the shared headers: the app id, a signature made from a timestamp
 * and the client key, and the current session token. Subclasses fill the response and error fields
 * while handling a response. checkResponse then logs the result and rethrows any recorded error to
 * the caller.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.milanix.analytics.CloudUser;
import com.milanix.analytics.LasSdk;
import com.milanix.analytics.Logger;
import com.milanix.analytics.ParamBase;
import com.las.callback.Callback;
import com.las.error.LasException;
import com.las.util.Hashing;

public abstract class AbstractCommand {
    CommandType commandType;
    /**
     * Stays -1 unless setTimeout or useLongTimeout is called; getTimeout returns this value
     * unchanged outside test mode.
     */
    private int timeout = -1;
    JSONObject response;
    LasException error;
    /**
     * Global switch read by getTimeout; when true every command reports 30000 regardless of its
     * own timeout.
     */
    static public boolean testMode = false;

    AbstractCommand(CommandType commandType) {
        this.commandType = commandType;
    }

    boolean isRequestPasswordReset() {
        return this.commandType == CommandType.REQUEST_PASSWORD_RESET;
    }

    boolean isRequestEmailVerify() {
        return this.commandType == CommandType.REQUEST_EMAIL_VERIFY;
    }

    boolean isBatch() {
        return this.isBatchSave() || this.isBatchDelete();
    }

    boolean isBatchSave() {
        return this.commandType == CommandType.BATCH_SAVE;
    }

    boolean isBatchDelete() {
        return this.commandType == CommandType.BATCH_DELETE;
    }

    boolean isObserver() {
        return this.commandType == CommandType.OBSERVER;
    }



    boolean isDownload() {
        return this.commandType == CommandType.DOWNLOAD;
    }

    boolean isUpload() {
        return this.commandType == CommandType.UPLOAD;
    }

    boolean isGetInstall() {
        return this.commandType == CommandType.GET_INSTALL;
    }



    boolean isForceSave() {
        return this.commandType == CommandType.FORCE_SAVE;
    }

    AbstractCommand setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public abstract void execute(Callback callback);

    abstract String getBody();

    /**
     * A null or empty map is replaced by a fresh HashMap, so a shared empty map is never written
     * to. A non-empty map is filled in place. Callers must use the returned map, because it may
     * not be the one passed in.
     */
    Map addHeaders(Map headers) {
        if (headers == null || headers.equals(Collections.EMPTY_MAP)) {
            headers = new HashMap();
        }
        this.addSignatureHeaders(headers, this.getAppId(), this.getAppKey());
        // The token is added only when non-empty; subclasses may call addSessionToken again later,
        // and the later put wins because the key is the same.
        this.addSessionToken(headers, CloudUser.currentSessionToken());
        return headers;
    }

    void addSessionToken(Map headers, String sessionToken) {
        if (!TextUtils.isEmpty(sessionToken)) {
            headers.put("X-ZCloud-Session-Token", sessionToken);
            Logger.d("AbstractCommand", "[SessionToken] set");
        } else {
            Logger.d("AbstractCommand", "[SessionToken] empty sessionToken");
        }
    }

    void addSignatureHeaders(Map headers, String appId, String key) {
        long timestamp = System.currentTimeMillis();
        // The long timestamp is concatenated before the key and then hashed, and the same
        // timestamp is appended in plain text. For example, timestamp 1000 and key "k" give
        // hash("1000k") + ",1000", so the server can recompute the hash.
        String signature = Hashing.hash(timestamp + key) + "," + timestamp;
        headers.put("X-ZCloud-AppId", appId);
        headers.put("X-ZCloud-Request-Sign", signature);
    }

    abstract void handleResponse(JSONObject response) throws LasException;

    /**
     * Called at the end of handleResponse. When error is set it is logged and rethrown, which
     * aborts the caller. Otherwise the response, or an empty marker, is only logged.
     */
    void checkResponse(JSONObject response, LasException error) throws LasException {
        if (error != null) {
            String log;
            // A code of 0 is logged with the cause's stack trace, and any other code with the
            // message only.
            if (error.getCode() == 0) {
                log = "[Error] " + Log.getStackTraceString(error.getCause());
            } else {
                log = "[Exception] " + error.getMessage();
            }
            Logger.d("AbstractCommand", log);
            throw error;
        } else {
            Logger.d("AbstractCommand", response != null ? "[Response] " + response.toString() : "[Response] empty response");
        }

    }

    /**
     * validateBeforeSave always runs first. When nothing is dirty and the type is not FORCE_SAVE,
     * the callback completes with two nulls and false is returned, so callers skip the request but
     * the caller still gets a completion.
     */
    boolean needsSave(ParamBase paramBase, Callback callback) {
        paramBase.validateBeforeSave();
        if (!paramBase.isDirty() && !this.isForceSave()) {
            if (callback != null) {
                callback.onComplete(null, null);
            }
            return false;
        } else {
            return true;
        }
    }

    abstract String getUrl();

    abstract int getRequestMethod();

    LasException getError() {
        return this.error;
    }

    public JSONObject getResponse() {
        return this.response;
    }

    String getServerUrl() {
        return LasSdk.getApiBase();
    }

    String getFallbackServerUrl() {
        return LasSdk.getTrackUrl();
    }

    int getMaxRetries() {
        return 4;
    }

    int getDefaultTimeout() {
        return 15000;
    }

    int getTimeout() {
        // Test mode takes precedence; otherwise the result is -1 unless a timeout was set, and
        // getDefaultTimeout is not consulted here.
        return testMode ? 30000 : this.timeout;
    }

    public AbstractCommand useLongTimeout() {
        this.setTimeout(30000);
        return this;
    }

    public String getAppId() {
        return LasSdk.getAppId();
    }

    public String getAppKey() {
        return LasSdk.getClientKey();
    }

    boolean isBecome() {
        return this.commandType == CommandType.BECOME;
    }

    /**
     * Groups the types that address a single stored object; UserCommand.getUrl uses it to decide
     * whether to append the object id.
     */
    boolean isObjectOperation() {
        return this.isSave() || this.isDelete() || this.isFetch();
    }

    boolean isSave() {
        return this.commandType == CommandType.SAVE;
    }

    boolean isDelete() {
        return this.commandType == CommandType.DELETE;
    }

    boolean isDeleteAll() {
        return this.commandType == CommandType.DELETE_ALL;
    }

    boolean isFetch() {
        return this.commandType == CommandType.FETCH;
    }

    boolean isQuery() {
        return this.commandType == CommandType.QUERY;
    }

    boolean isFind() {
        return this.commandType == CommandType.FIND;
    }

    boolean isCount() {
        return this.commandType == CommandType.COUNT;
    }

    boolean isLogin() {
        return this.commandType == CommandType.LOGIN;
    }

    boolean isSignUp() {
        return this.commandType == CommandType.SIGN_UP;
    }

    boolean isRequestCommand() {
        return this.isRequestEmailVerify() || this.isRequestPasswordReset();
    }
}
