/*
 * A server-backed account model that tracks a session token, an isNew flag and a signed-in state,
 * with one static current passport shared under the Passport.class lock. Sign-up and save
 * responses both end in saveCurrent, which makes this instance current and persists it to the
 * "currentPassport" file. logOut reverses this by clearing the current passport and deleting that
 * file. decodeJson pulls the token and isNew out of incoming JSON before the base class decodes
 * the rest, and toJson adds the token back on output.
 */
package com.milanix.analytics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ObjectEncoder;
import com.las.core.StorageFileFactory;

@TableName(value = "_Passport")
public class Passport extends ServerModel {
    /**
     * "password" is accepted as a known field even though this class keeps no field for it.
     */
    private static final List passportKeys = new ArrayList<>(Arrays.asList(
            "sessionToken", "password", "isNew"
    ));
    private static Passport current;

    private String sessionToken;
    private boolean isNew;
    private boolean signedIn = false;

    /**
     * Logs out the currently logged in passport.
     */
    static synchronized void logOut() {
        LasSdk.checkInitialized();
        if (current != null) {
            // The old instance is also marked signed out with its token dropped, so any remaining
            // reference to it no longer carries a session.
            current.signedIn = false;
            current.sessionToken = null;
        }
        current = null;
        StorageFileFactory.subFile(LasSdk.getInternalStore(), "currentPassport").delete();
    }

    /**
     * Clears the current passport without clearing persisted data.
     */
    static void clearCurrent() {
        // Only the in-memory reference is dropped; the "currentPassport" file stays on disk,
        // unlike in logOut.
        current = null;
    }

    /**
     * update some server data to current data.
     */
    @Override
    void decodeJson(JSONObject json, boolean discardUnsavedChanges) {
        // Each key is removed from the passed JSON once read, so the base decode never sees it and
        // the caller's object is changed. A value of the wrong type is ignored, keeping the
        // previous value.
        if (json.has("sessionToken")) {
            try {
                this.sessionToken = json.getString("sessionToken");
                json.remove("sessionToken");
            } catch (JSONException e) {
            }
        }
        if (json.has("isNew")) {
            try {
                this.isNew = json.getBoolean("isNew");
                json.remove("isNew");
            } catch (JSONException e) {
            }
        }
        super.decodeJson(json, discardUnsavedChanges);
    }

    boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public void handleSignUpResponse(JSONObject json) {
        // isNew is forced to true after sign-up whatever the server response contains.
        super.applyServerJson(json);
        this.isNew = true;
        saveCurrent();
    }

    /**
     * 将信息编码为json
     */
    @Override
    public JSONObject toJson(ObjectEncoder encoder) {
        JSONObject json = super.toJson(encoder);
        try {
            // A null or empty token is left out of the JSON rather than written as an empty value.
            if (!TextUtils.isEmpty(this.sessionToken)) {
                json.put("sessionToken", this.sessionToken);
            }
        } catch (JSONException e) {
            throw new RuntimeException("could not encode value for key: sessionToken");
        }

        return json;
    }

    void saveCurrent() {
        synchronized (Passport.class) {
            // 设置当前用户
            if (isSignUpRequired()) {
                // A passport that still needs sign-up can never become current.
                throw new IllegalArgumentException("Cannot save a LASPassport until it has been " +
                        "signed up. Call signUp first.");
            } else if (!isSignedIn()) {
                // Clear the old whenever a new is saved.
                logOut();
            }

            current = this;
            signedIn = true;

            saveToStorage("currentPassport");
        }
    }

    @Override
    public void handleSaveResponse(JSONObject json) {
        // Server fields are merged in before persisting, so the stored copy includes them.
        mergeJson(json);
        saveCurrent();
    }

    @Override
    boolean isKnownField(String field) {
        return getFieldNames().contains(field) || super.isKnownField(field);
    }

    @Override
    public List getFieldNames() {
        return passportKeys;
    }
}
