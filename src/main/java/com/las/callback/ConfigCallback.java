/*
 * Adapts the generic completion to onSuccess, which also receives failures: e is passed through
 * unchanged.
 */
package com.las.callback;

import com.milanix.analytics.CloudConfig;
import com.las.error.LasException;

/**
 * Receives the cloud config fetched from the server.
 */
public abstract class ConfigCallback extends Callback<CloudConfig> {
    public abstract void onSuccess(CloudConfig config, LasException e);

    @Override
    public void onComplete(CloudConfig config, LasException e) {
        onSuccess(config, e);
    }
}
