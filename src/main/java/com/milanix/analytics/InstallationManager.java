/*
 * Sends an Installation to the server as a SAVE command through an InstallationRequest, which is
 * executed with the given callback. The one-argument form passes no callback, and the class cannot
 * be instantiated.
 */
package com.milanix.analytics;

import unnamed.CommandType;
import unnamed.InstallationRequest;

/**
 * Saves installations on the server.
 */
public final class InstallationManager {
    private InstallationManager() {
    }

    public static void save(Installation installation) {
        save(installation, null);
    }

    public static void save(Installation installation, com.las.callback.Callback callback) {
        new InstallationRequest(CommandType.SAVE, installation).execute(callback);
    }
}
