/*
 * Registers the device for Google Cloud Messaging when Play Services is usable; otherwise it
 * reconciles the current Installation with the server. register reuses a stored registration id
 * only if it was recorded for the current app version. If not, it starts a RegisterTask, which
 * fills this registrar's gcm and registrationId fields. Without Play Services, handleInstallation
 * reads the Installation flags to decide between a new install, a previous install or an update,
 * and saves through InstallationManager.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import com.milanix.analytics.Installation;
import com.milanix.analytics.InstallationManager;
import com.milanix.analytics.LasSdk;
import com.milanix.analytics.Logger;
import com.las.callback.ObjectCallback;
import com.las.core.PackageUtils;
import com.las.core.PrefsUtils;
import com.las.error.LasException;

public class GcmRegistrar {

    static final String TAG = GcmRegistrar.class.getName();

    /**
     * Sender id that RegisterTask passes to GoogleCloudMessaging.register. It is public and
     * non-final, so callers can assign it before calling register.
     */
    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * These fields are shared with RegisterTask, which reads context and writes gcm and
     * registrationId from a background thread.
     */
    Context context;
    GoogleCloudMessaging gcm;
    String registrationId;

    GcmRegistrar(Context context) {
        this.context = context;
    }

    public static void register(Context context) {
        GcmRegistrar registrar = new GcmRegistrar(context);

        // If the Play Services package is missing, GCM is skipped entirely and control goes
        // straight to installation handling.
        if (!PackageUtils.hasGooglePlayServices(context)) {
            Logger.i(TAG, "Should config Google play version first for using gcm.");
            registrar.handleInstallation(context);
            return;
        }

        if (registrar.checkPlayServices(context)) {
            registrar.gcm = GoogleCloudMessaging.getInstance(context);
            // An empty string here means there is no usable id: either none is stored, or the
            // stored one belongs to a different app version.
            registrar.registrationId = registrar.loadRegistrationId(context);

            // On this branch, handleInstallation is never called; any save happens inside
            // RegisterTask. If a valid id is already stored, nothing is registered or saved.
            if (registrar.registrationId.isEmpty()) {
                registrar.registerInBackground();
            }
        } else {
            Logger.w(TAG, "Play Services are not available.");
            registrar.handleInstallation(context);
        }
    }

    private void onNewInstall(Installation installation) {
        Logger.w(TAG, "the application is new installed");
        InstallationManager.save(installation);
    }

    /**
     * @param isUpgraded installation是否已经升级
     */
    private static void onUpdate(boolean isUpgraded) {
        Logger.w(TAG, "the application may be updated or reinstalled");
        // Saves only when appVersionChanged reported a change; otherwise nothing is sent.
        if (isUpgraded) {
            InstallationManager.save(Installation.current());
        }
    }

    /**
     * 执行注册
     */
    private void registerInBackground() {
        // The three nulls fill the Void varargs of AsyncTask.execute.
        new RegisterTask(this).execute(null, null, null);
    }

    /**
     * 设备注册可能不是新安装的，可能之前已安装接着又重新安装的
     */
    private void onPreviousInstall(final Installation installation) {
        Logger.w(TAG, "the application may be installed before");
        // On success, the local registration id, if any, is copied onto the returned object, which
        // is then saved again.
        InstallationManager.save(installation, new ObjectCallback<Installation>() {
            @Override
            public void onComplete(Installation obj, LasException error) {
                if (error == null) {
                    if (installation.hasRegistrationId()) {
                        obj.setRegistrationId(installation.getRegistrationId());
                        obj.saveChanges();
                    }
                    InstallationManager.save(obj);
                } else if (error.getCode() == 101) {
                    Installation.resetCurrent();
                    onNewInstall(Installation.current());
                }
            }
        });
    }

    /**
     * 判断app版本是否有更新
     */
    private boolean appVersionChanged(Context ctx) {
        // Example: a stored appVersion of 1.0 with a current version of 1.1 gives true. A new
        // installation, or an empty current version, gives false.
        boolean appChanged = false;
        Installation installation = Installation.current();

        if (!installation.isNew()) {
            String curVersion = PackageUtils.getVersionName(ctx);
            String pre = installation.getAppVersion();
            if (!TextUtils.isEmpty(curVersion) && !curVersion.equals(pre)) {
                appChanged = true;
            }
        }

        return appChanged;
    }

    /**
     * 获取保存在本地的注册ID,用于判断是否已经注册
     */
    private String loadRegistrationId(Context context) {
        String registrationId = Installation.current().getRegistrationId();

        // Returns an empty string rather than null, so register can call isEmpty without checking
        // for null.
        if (TextUtils.isEmpty(registrationId)) {
            Logger.d(TAG, "Registration not found.");
            return "";
        }

        // RegisterTask writes gcm_appVersion only after a successful save. A missing entry reads
        // as null, fails the equals check below and forces registration again.
        String registeredVersion = PrefsUtils.getString(context,
                LasSdk.getConfigName(), "gcm_appVersion", null);
        String currentVersion = PackageUtils.getVersionName(context);
        if (!currentVersion.equals(registeredVersion)) {
            Logger.w(TAG, "App version has changed.");
            return "";
        }

        return registrationId;
    }

    /**
     * 检查设备是否支持GooglePlayServices
     */
    private boolean checkPlayServices(Context context) {
        boolean isSupported = false;

        try {
            int resultCode = GooglePlayServicesUtil.
                    isGooglePlayServicesAvailable(context);

            // Zero is the success code that isGooglePlayServicesAvailable returns
            // (ConnectionResult.SUCCESS).
            if (resultCode != 0) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    Logger.w(TAG, "Please download Google Play Services APK.");
                } else {
                    Logger.w(TAG, "This device is not supported.");
                }
            } else {
                isSupported = true;
            }
        } catch (Exception e) {
            Logger.w(TAG, "This device is not supported.");
        }

        return isSupported;
    }

    void handleInstallation(Context context) {
        Installation installation = Installation.current();

        // The order matters. New and not existing means a first install. New but existing means
        // the device was seen before. Only after those checks is an existing, non-new installation
        // treated as an update.
        if (installation.isNew() && !installation.isExisting()) {
            onNewInstall(installation);
        } else if (installation.isNew()) {
            onPreviousInstall(installation);
        } else if (installation.isExisting()) {
            onUpdate(appVersionChanged(context));
        } else {
            Logger.i(TAG, "unknown error occurs with installation");
        }
    }

}
