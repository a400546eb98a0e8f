/*
 * Background task that registers with GCM using GcmRegistrar.SENDER_ID, writes the returned id
 * into the registrar and the current Installation, and saves it. After a successful save, it
 * stores the current app version as gcm_appVersion, which loadRegistrationId compares on the next
 * run. If anything fails, it still saves the current installation. The outcome text is logged on
 * the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import com.milanix.analytics.Installation;
import com.milanix.analytics.InstallationManager;
import com.milanix.analytics.LasSdk;
import com.milanix.analytics.Logger;
import com.las.callback.SaveCallback;
import com.las.core.PackageUtils;
import com.las.core.PrefsUtils;
import com.las.error.LasException;

class RegisterTask extends AsyncTask<Void, Void, String> {

    final GcmRegistrar registrar;

    RegisterTask(GcmRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    protected String doInBackground(Void... params) {
        String msg;

        try {
            // Creates the GCM client here when register has not already set it.
            if (registrar.gcm == null) {
                registrar.gcm = GoogleCloudMessaging.getInstance(registrar.context);
            }

            // gcm.register is a blocking network call, so it must stay off the main thread.
            registrar.registrationId = registrar.gcm.register(GcmRegistrar.SENDER_ID);
            msg = "Device registered";
            Installation installation = Installation.current();
            installation.setRegistrationId(registrar.registrationId);
            installation.saveChanges();

            InstallationManager.save(installation, new SaveCallback() {
                @Override
                public void onSaved(LasException error) {
                    // The version marker is written only after the server save succeeds, so a
                    // failed save leaves any previous marker unchanged.
                    if (error == null) {
                        String appVersion = PackageUtils.getVersionName(LasSdk.getAppContext());
                        PrefsUtils.putString(LasSdk.getAppContext(), LasSdk.getConfigName(),
                                "gcm_appVersion", appVersion);
                    }
                }
            });

        } catch (Exception e) {
            msg = "Error :" + e.getMessage();
            // If registration or the save setup fails, the current installation is still saved,
            // without a callback.
            InstallationManager.save(Installation.current());
        }

        return msg;
    }

    @Override
    protected void onPostExecute(String msg) {
        logResult(msg);
    }

    protected void logResult(String msg) {
        Logger.w(GcmRegistrar.TAG, "gcm register msg: " + msg);
    }

}
