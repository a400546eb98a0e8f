/*
 * Keeps one Installation per process in a static field, loading it lazily from the
 * "currentInstallation" file in the SDK's internal store or creating it with a new UUID install
 * id. saveChanges writes it back, and a server save response also writes it back through
 * handleSaveResponse. prepareForSave refreshes appVersion before each save. The static accessors
 * all go through current(), which is synchronized so two threads never build two installations.
 */
package com.milanix.analytics;

import android.text.TextUtils;

import java.util.Date;

import org.json.JSONObject;

import com.las.core.IdUtils;
import com.las.core.PackageUtils;
import com.las.core.StorageFile;
import com.las.core.StorageFileFactory;

/**
 * This app's installation on this device: its install id, app version and push registration id,
 * kept in the internal store ("currentInstallation") and saved on the server.
 */
@TableName(value = "_Installation")
public class Installation extends ParamBase {
    private static Installation current;

    /** Whether it was read from the device rather than made on this start. */
    private boolean existing;

    /**
     * The installation kept on the device, or a new one with a fresh install id.
     */
    public static synchronized Installation current() {
        // The first call reads the file; later calls return the cached object even if the file has
        // changed since.
        if (current == null) {
            JSONObject stored = storage().readJson();
            current = new Installation();
            if (stored != null) {
                current.decodeJson(stored, true);
                // existing marks that it came from the file; isNew separately tracks whether the
                // server has stored it.
                current.existing = true;
            } else {
                // A fresh install id is made only when nothing is kept; it reaches the file only
                // when saveChanges runs.
                current.put("installId", IdUtils.randomId());
            }
        }
        return current;
    }

    /** Forgets the current installation in memory; the kept copy stays. */
    static synchronized void clearCurrent() {
        // Package-private; the next current() reads the kept file again.
        current = null;
    }

    /** Drops the current installation, kept copy included, so the next one is new. */
    public static synchronized void resetCurrent() {
        current = null;
        // Deleting the kept copy means the next current() makes a new install id.
        storage().delete();
    }

    public static String currentInstallId() {
        // Creates and caches the installation first if no call has done so yet.
        return current().getInstallId();
    }

    public static String currentChannel() {
        return current().getString("channel");
    }

    public static Date currentCreateTime() {
        return current().getCreatedAt();
    }

    private static StorageFile storage() {
        return StorageFileFactory.subFile(LasSdk.getInternalStore(), "currentInstallation");
    }

    /** True until the server has stored it (it has no objectId yet). */
    public boolean isNew() {
        return TextUtils.isEmpty(getObjectId());
    }

    public boolean isExisting() {
        return existing;
    }

    public String getInstallId() {
        return getString("installId");
    }

    public String getAppVersion() {
        return getString("appVersion");
    }

    public String getRegistrationId() {
        return getString("registrationId");
    }

    public void setRegistrationId(String registrationId) {
        put("registrationId", registrationId);
    }

    public boolean hasRegistrationId() {
        return !TextUtils.isEmpty(getRegistrationId());
    }

    /** Keeps the installation on the device as it is now. */
    public void saveChanges() {
        saveToStorage("currentInstallation");
        // Set after writing, so isExisting turns true even for an installation made on this start.
        existing = true;
    }

    /** Each save sends the app version running now. */
    @Override
    public void prepareForSave() {
        String appVersion = PackageUtils.getVersionName(LasSdk.getAppContext());
        // Only a known version that differs is put. For example, a stored 1.0 with 1.1 running
        // sets 1.1, while a null version name leaves the old value.
        if (appVersion != null && !appVersion.equals(getAppVersion())) {
            put("appVersion", appVersion);
        }
    }

    @Override
    public void handleSaveResponse(JSONObject json) {
        // super runs first, so saveChanges writes the object after the parent has handled the
        // answer.
        super.handleSaveResponse(json);
        saveChanges();
    }
}
