/*
 * Models the signed-in user and keeps one process-wide current user in a static field, mirrored in
 * the "currentUser" file of the internal store. loadCurrent reads that file once, and later calls
 * reuse what it found; saveAsCurrent writes the file and logOut deletes it. Third-party login
 * state lives in authData, which maps a provider name to JSON, and in authProviders. AuthHandler
 * callbacks registered per provider validate and reset that state. decodeJson strips user-only
 * fields from server JSON before the base model sees them, and toJson and toUpdateJson add them
 * back for requests.
 */
package com.milanix.analytics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.las.core.Validator;
import com.las.core.StorageFile;
import com.las.core.StorageFileFactory;
import com.las.error.LasErrors;
import com.las.external.platform.auth.AuthHandler;
import com.las.external.platform.auth.AuthProvider;

import unnamed.ObjectEncoder;

/**
 * cloud user
 */
@TableName(value = "_User")
public class CloudUser extends ServerModel {

    /**
     * Maps a provider name to its AuthHandler. It is used to validate a provider's data and to
     * reset it on logout or unlink.
     */
    private static final Map authCallbacks = new HashMap();
    private static boolean authEnabled;
    private static CloudUser currentUser;
    /**
     * True once the storage file has been read, so a missing user is not looked for on disk again
     * on every call. linkAuthData and clearCurrent reset it.
     */
    private static boolean currentUserLoaded = false;
    /**
     * isKeyChanged always reports these keys as changed.
     */
    private static final List protectedKeys = new ArrayList(Arrays.asList(
            "sessionToken", "isNew", "password",
            "passport", "emailVerified", "coin"));


    private String password;
    private String sessionToken;
    private JSONObject authData = new JSONObject();
    private Set authProviders = new HashSet();
    private boolean isCurrent = false;// current user
    private boolean isNewUser;
    private boolean authChanged;
    private boolean fromAuthData;
    private String passport;
    private long coin;
    private Boolean emailVerified;

    /**
     * Make a new user
     */
    static synchronized CloudUser linkAuthData(Class cls, AuthProvider provider, JSONObject authData) {
        // cls picks the subclass to create and defaults to CloudUser. The new user replaces the
        // current user in memory only; nothing is written to storage here.
        CloudUser user;
        if (cls == null) {
            user = (CloudUser) createInstance(CloudUser.class);
        } else {
            user = (CloudUser) createInstance(cls);
        }
        user.isCurrent = true;
        user.fromAuthData = true;
        try {
            user.authData.put(provider.getName(), authData);
            user.authProviders.add(provider.getName());
        } catch (JSONException e) {
            throw LasErrors.encodeFailed("authData", e);
        }
        currentUser = user;
        currentUserLoaded = false;
        return user;
    }

    /**
     * get current user, loading it from storage on first use
     */
    private static synchronized CloudUser loadCurrent(Class cls, boolean autoCreate) {
        LasSdk.checkInitialized();
        if (currentUser != null) {
            return currentUser;
        }

        // This is reached only when currentUser is null, so after a load that found nothing it
        // returns null without touching the file again.
        if (currentUserLoaded) {
            if (isAuthEnabled()) {
                ClassRegistrar.register(cls);
            }
            return currentUser;
        }

        // The flag is set before reading, so an empty read is not retried.
        currentUserLoaded = true;
        JSONObject result;
        StorageFile save = StorageFileFactory.subFile(LasSdk.getInternalStore(), "currentUser");
        if (save.exists()) {
            result = save.readJson();
        } else {
            result = new JSONObject();
        }
        CloudUser user;
        // A missing or empty file means there is no stored user. With auth enabled and autoCreate
        // set, only the class is registered here.
        if (result.length() > 0) {
            if (cls != null) {
                user = (CloudUser) createInstance(cls);
            } else {
                user = (CloudUser) createInstance(CloudUser.class);
            }
            user.applyServerJson(result);
            user.isCurrent = true;
            currentUser = user;
        } else if (isAuthEnabled() && autoCreate) {
            ClassRegistrar.register(cls);
        }
        return currentUser;
    }

    /**
     * get the object id of current user,or null if no.
     */
    public static synchronized String currentObjectId() {
        // Passes autoCreate false, so a missing user gives null instead of registering a class.
        CloudUser cu = currentUser(false);
        if (cu == null)
            return null;
        return cu.getObjectId();
    }

    /**
     * Registering after a user is loaded checks that user's stored data for this provider right
     * away, and unlinks the provider if the handler rejects the data.
     */
    static void registerProvider(AuthHandler provider) {
        authCallbacks.put(provider.getProvider().getName(), provider);
        // validate this provider's auth data of current user
        if (currentUser(false) != null) {
            currentUser(false).validateProvider(provider.getProvider().getName());
        }
    }

    public static CloudUser getCurrentUser() {
        return loadCurrent(null, true);
    }

    /**
     * reset data of handler
     */
    private void resetProvider(AuthHandler handler) {
        handler.reset();
    }

    /**
     * get current user's session token
     */
    public synchronized static String currentSessionToken() {
        if (currentUser(false) != null) {
            return currentUser(false).getSessionToken();
        } else {
            return null;
        }
    }

    static CloudUser currentUser(boolean autoCreate) {
        return loadCurrent(null, autoCreate);
    }

    /**
     * log out
     */
    public synchronized static void logOut() {
        LasSdk.checkInitialized();
        // Handlers are reset only for providers that have a registered handler and are linked to
        // this user.
        if (currentUser != null) {
            if (currentUser.authProviders.size() > 0) {
                Iterator iterator = currentUser.authProviders.iterator();
                while (iterator.hasNext()) {
                    currentUser.unlinkIfPresent((String) iterator.next());
                }
            }
            currentUser.isCurrent = false;
            currentUser.sessionToken = null;
            currentUser.isNewUser = false;
        }
        // currentUserLoaded stays true, so later loads return null without reading the file that
        // is deleted here.
        currentUser = null;
        StorageFile save = StorageFileFactory.subFile(LasSdk.getInternalStore(), "currentUser");
        save.delete();
    }

    static boolean isAuthEnabled() {
        return authEnabled;
    }

    private void unlinkIfPresent(String provider) {
        if (authCallbacks.containsKey(provider) && authProviders.contains(provider)) {
            resetProvider((AuthHandler) authCallbacks.get(provider));
        }
    }

    @Override
    public void validateBeforeSave() {
        // A user may be saved only while isAuthenticated holds.
        if (!isAuthenticated()) {
            throw new IllegalStateException("Cannot save a LASUser that is not authenticated.");
        }
    }

    @Override
    public JSONObject toJson(ObjectEncoder enc) {
        JSONObject json = super.toJson(enc);
        try {
            if (authData.length() > 0)
                json.put("authData", authData);
        } catch (JSONException e) {
            throw LasErrors.encodeFailed("authData", e);
        }
        if (authData.has(AuthProvider.ANONYMOUS.getName())) {
            try {
                Object obj = authData.get(AuthProvider.ANONYMOUS.getName());
                // An anonymous entry set to JSON null marks that removeAnonymousAuth has run. A
                // password is then required and is sent with the request.
                if (obj.equals(JSONObject.NULL)) {
                    Validator.requireField(password, "Password");
                    json.put("password", password);
                }
            } catch (JSONException e) {
                throw LasErrors.encodeFailed("authData", e);
            }
        }
        return json;
    }

    /**
     * Unlike logOut, this keeps the storage file and clears currentUserLoaded, so the next
     * loadCurrent reads the file again.
     */
    static void clearCurrent() {
        currentUser = null;
        currentUserLoaded = false;
    }

    /**
     * clear anonymous auth data when the user gets a username
     */
    private void removeAnonymousAuth() {
        // The anonymous entry is set to JSON null instead of being removed, so toJson can detect
        // it and demand a password; pruneNullAuthData later drops it.
        if (ClassRegistrar.matches(this)) {
            authProviders.remove(AuthProvider.ANONYMOUS.getName());
            try {
                authData.put(AuthProvider.ANONYMOUS.getName(), JSONObject.NULL);
            } catch (JSONException e) {
                throw LasErrors.encodeFailed("authData", e);
            }
        }
    }

    /**
     * remove null auth data items and reset their handlers
     */
    private void pruneNullAuthData() {
        if (isCurrent()) {
            Iterator it = authData.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                // Null entries are removed through the key iterator and their handlers are reset.
                // Users that are not current are left untouched.
                if (authData.isNull(key)) {
                    it.remove();
                    authProviders.remove(key);
                    if (authCallbacks.containsKey(key)) {
                        AuthHandler provider = (AuthHandler) authCallbacks.get(key);
                        provider.reset();
                    }
                }
            }
        }
    }


    /**
     * unlink from third platform
     */
    void unlinkProvider(String provider) {
        authProviders.remove(provider);
        try {
            // An empty object, not JSON null, is stored, so pruneNullAuthData keeps it.
            // authChanged makes needsSave return true even when no field was edited.
            authData.put(provider, new JSONObject());
        } catch (JSONException e) {
            throw LasErrors.encodeFailed("authData", e);
        }
        authChanged = true;
    }

    @Override
    public void put(String key, Object value) {
        // Setting a username drops anonymous login before the value is stored.
        if ("username".equals(key)) {
            removeAnonymousAuth();
        }
        super.put(key, value);
    }

    @Override
    public void mergeJson(JSONObject other) {
        // Order matters: null auth entries are pruned before the merged user is persisted as
        // current.
        super.mergeJson(other);
        pruneNullAuthData();
        if (isCurrent()) {
            saveAsCurrent();
        }
    }

    @Override
    void decodeJson(JSONObject json, boolean fromServer) {
        // session token
        if (json.has("sessionToken")) {
            try {
                sessionToken = json.getString("sessionToken");
                json.remove("sessionToken");
            } catch (JSONException e) {
                throw LasErrors.unexpectedJsonError(e);
            }
        }
        // auth data
        if (json.has("authData")) {
            try {
                JSONObject authdata = json.getJSONObject("authData");
                Iterator keys = authdata.keys();
                while (keys.hasNext()) {
                    String provider = (String) keys.next();
                    // Every provider key is copied, nulls included, but only non-null values count
                    // as linked. For example, {"x":null} lands in authData but not in
                    // authProviders.
                    authData.put(provider, authdata.get(provider));
                    if (!authdata.isNull(provider)) {
                        authProviders.add(provider);
                    }
                }
                json.remove("authData");
            } catch (JSONException e) {
                throw LasErrors.unexpectedJsonError(e);
            }

        }
        // is new
        if (json.has("isNew")) {
            try {
                isNewUser = json.getBoolean("isNew");
                json.remove("isNew");
            } catch (JSONException e) {
                throw LasErrors.unexpectedJsonError(e);
            }
        }
        // extra info
        if (json.has("passport")) {
            try {
                passport = json.getString("passport");
                json.remove("passport");
            } catch (JSONException e) {
                throw LasErrors.unexpectedJsonError(e);
            }
        }
        // coin of this user
        if (json.has("coin")) {
            try {
                coin = json.getLong("coin");
                json.remove("coin");
            } catch (JSONException e) {
                throw LasErrors.unexpectedJsonError(e);
            }
        }
        if (json.has("emailVerified")) {
            try {
                emailVerified = json.getBoolean("emailVerified");
                json.remove("emailVerified");
            } catch (JSONException e) {
                throw LasErrors.unexpectedJsonError(e);
            }
        }
        super.decodeJson(json, fromServer);
    }

    @Override
    public void handleSignUpResponse(JSONObject result) {
        // A fresh sign-up marks the user as new and clears authChanged before persisting it as
        // current.
        super.applyServerJson(result);
        this.isNewUser = true;
        this.authChanged = false;
        saveAsCurrent();
    }

    @Override
    JSONObject toUpdateJson(ObjectEncoder encoder) {
        JSONObject result = super.toUpdateJson(encoder);
        try {
            if (!TextUtils.isEmpty(sessionToken))
                result.put("sessionToken", sessionToken);
        } catch (JSONException e) {
            throw LasErrors.encodeFailed("sessionToken", e);
        }
        try {
            if (!TextUtils.isEmpty(passport))
                result.put("passport", passport);
        } catch (JSONException e) {
            throw LasErrors.encodeFailed("passport", e);
        }
        try {
            // Zero coin and null emailVerified are left out, just as an empty session token or
            // passport is.
            if (coin != 0)
                result.put("coin", coin);
        } catch (JSONException e) {
            throw LasErrors.encodeFailed("coin", e);
        }

        try {
            if (emailVerified != null)
                result.put("emailVerified", emailVerified);
        } catch (JSONException e) {
            throw LasErrors.encodeFailed("emailVerified", e);
        }
        try {
            if (authData.length() > 0)
                result.put("authData", authData);
        } catch (JSONException e) {
            throw LasErrors.encodeFailed("authData", e);
        }
        return result;
    }

    public void validateProvider(String provider) {
        // Only the current user is checked, and only for providers that have a registered handler.
        // Data the handler rejects is unlinked.
        if (isCurrent() && authCallbacks.containsKey(provider)) {
            // get provider from provider list
            AuthHandler handler = (AuthHandler) authCallbacks.get(provider);
            // check this auth data of this provider is validated
            if (!handler.validate(authData.optJSONObject(handler.getProvider().getName()))) {
                unlinkProvider(provider);
            }
        }
    }

    @Override
    public void handleSaveResponse(JSONObject result) {
        // mergeJson already persists a current user. The save below also covers a user that was
        // not current, and it makes that user current.
        mergeJson(result);
        authChanged = false;
        saveAsCurrent();
    }

    @Override
    boolean needsSave(boolean allowDefaultAcl) {
        // An auth change on its own is enough to require a save.
        return authChanged || super.needsSave(allowDefaultAcl);
    }

    @Override
    boolean isKeyChanged(String field) {
        return getProtectedKeys().contains(field) || super.isKeyChanged(field);
    }

    @Override
    boolean requiresObjectId() {
        return false;
    }

    /**
     * save this user as current user
     */
    void saveAsCurrent() {
        synchronized (CloudUser.class) {
            authChanged = false;
            // This check runs before logOut, so a user that still needs sign-up cannot log out the
            // existing current user.
            if (isSignUpRequired()) {
                throw new IllegalStateException("Cannot save a LASUser until it has been signed up. Call signUp first.");
            }
            if (!isCurrent()) {
                // Switching users first logs out the previous one, which resets its handlers and
                // deletes its file, before this user is stored in its place.
                logOut();
            }
            currentUser = this;
            isCurrent = true;
            fromAuthData = false;
            super.saveToStorage("currentUser");
        }
    }

    /**
     * whether this user is linked by auth data or holds the current user's session
     */
    public boolean isAuthenticated() {
        CloudUser current = currentUser(false);
        // && binds tighter than ||. The result is true when the user was linked by auth data, or
        // when it has a session token and the same object id as the loaded current user.
        return this.isFromAuthData() || sessionToken != null && current != null && getObjectId() != null && getObjectId().equals(current.getObjectId());
    }

    public boolean isFromAuthData() {
        return fromAuthData;
    }

    public Set getAuthProviders() {
        return authProviders;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    /**
     * get user name
     */
    public String getUsername() {
        return getString("username");
    }

    /**
     * get user password
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return getString("email");
    }

    public void setSessionToken(String token) {
        sessionToken = token;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    @Override
    List getProtectedKeys() {
        return protectedKeys;
    }


}
