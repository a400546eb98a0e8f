/*
 * Implements AuthHandler for the anonymous provider. newAuthData makes {"id": random UUID}, and
 * validate accepts any auth data that has an id key.
 */
package com.las.external.auth.provider;

import org.json.JSONException;
import org.json.JSONObject;

import com.las.core.IdUtils;
import com.las.error.LasErrors;
import com.las.external.platform.auth.AuthHandler;
import com.las.external.platform.auth.AuthProvider;

/**
 * The anonymous login: a user known only by a random id made on the device.
 */
public class ExternalAuthProvider implements AuthHandler {

    @Override
    public AuthProvider getProvider() {
        return AuthProvider.ANONYMOUS;
    }

    /** New anonymous auth data: {"id": a random id}. */
    public JSONObject newAuthData() {
        try {
            // put throws JSONException only for a null key or a non-finite number, so this catch
            // is not expected to run.
            return new JSONObject().put("id", IdUtils.randomId());
        } catch (JSONException e) {
            throw LasErrors.encodeFailed("id", e);
        }
    }

    @Override
    public void reset() {
        // the anonymous id lives only in the user's authData: nothing to forget here
    }

    @Override
    public boolean validate(JSONObject authData) {
        // has checks only for the key, so an id of JSON null still passes.
        return authData != null && authData.has("id");
    }
}
