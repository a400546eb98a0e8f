/*
 * Base for the models the server signs up. Sign-up answers and stored JSON both go through
 * decodeJson as server data, so they clear the changed keys and mark the object persisted whenever
 * an objectId is present. isSignUpRequired stays true exactly while the objectId is null or empty.
 */
package com.milanix.analytics;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * An object the SDK also keeps on the device as "the current one" once the server has signed it up
 * (CloudUser, Passport).
 */
public abstract class ServerModel extends ParamBase {

    /** Takes JSON that the server sent (or that was kept from it) about this object. */
    void applyServerJson(JSONObject json) {
        decodeJson(json, true);
    }

    /** Takes the server's answer to a sign-up or login. */
    public void handleSignUpResponse(JSONObject json) {
        applyServerJson(json);
    }

    /** Whether updating this object on the server needs its objectId. */
    boolean requiresObjectId() {
        return true;
    }

    /** True until the server has given this object an objectId. */
    boolean isSignUpRequired() {
        return TextUtils.isEmpty(getObjectId());
    }

    /** The keys that count as changed on every save. */
    List getProtectedKeys() {
        return Collections.emptyList();
    }
}
