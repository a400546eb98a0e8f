package com.milanix.analytics;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

import com.las.core.Validator;
import com.las.core.FileUtils;
import com.las.core.PackageUtils;
import com.las.core.PrefsUtils;
import com.las.core.StorageFile;
import com.las.core.StorageFileFactory;
import com.las.error.LasErrors;

import unnamed.BackgroundExecutor;
import unnamed.EventuallyQueue;
import unnamed.FlushTask;
import unnamed.GcmRegistrar;
import unnamed.RequestManager;

public final class LasSdk {
    /*package*/ static String apiUrl = "https://api.sdk-host.example/2.0";
    /*package*/ static String trackUrl="https://api.sdk-host.example/2.0/ana/at";

    /*package*/ static String sdkVersion = "0.4";
    /*package*/ static long sessionTimeoutMs = 60 * 60 * 1000;

    private static String filePrefix = ".app_";
    private static String appIdKey = "applicationId";

    private static Context appContext;
    private static String appId;
    private static String clientKey;
    private static int maxEvents = Integer.MAX_VALUE;
    
    private static final Object lock = new Object();

    public static EventuallyQueue eventuallyQueue = new EventuallyQueue();

    /**
     * Возвращает подкаталог внутреннего хранилища по имени, создавая его при необходимости.
     *
     * Этот метод является потокобезопасным
     * @param name - имя хранилища
     * @return подкаталог внутреннего хранилища
     */
    static synchronized StorageFile openInternalStore(String name) {
        StorageFile store = StorageFileFactory.subFile(getInternalStore(), name);
        store.createDirectories();
        return store;
    }

    /**
     * Название директории на SD-карте, в которой будут храниться локальные файлы приложения.
     *
     * @return название директории для локальных файлов
     */
    static String getPackageStorageKey() {
        checkInitialized();
        return filePrefix + LasSdk.getAppContext().getPackageName();
    }

    /**
     * Public entry point; always uses full mode (cloud config, timer and push registration).
     */
    public static void init(Context context, String applicationId, String clientKey) {
        init(context, applicationId, clientKey, false);
    }

    /*package*/
    static void init(Context context, String applicationId, String clientKey, boolean isLocalOnly) {
        // All three arguments are checked before any static state is assigned.
        Validator.requireField(context, "Context");
        Validator.requireField(applicationId, "ApplicationId");
        Validator.requireField(clientKey, "ClientKey");

        appId = applicationId;
        LasSdk.clientKey = clientKey;
        // appContext must be set before checkAppChange(), because the store lookups call
        // checkInitialized(), which throws while it is null.
        appContext = context.getApplicationContext();

        RequestManager.init(appContext);
        ParamBase.initialize();
        BackgroundExecutor.init();

        // This runs before the local-only switch below, so a first-launch record is written while
        // tracking is still enabled.
        checkAppChange();

        if (isLocalOnly) {
            Analytics.setEnabled(false);
        } else {
            GcmRegistrar.register(context);
            // Replaces the queue created at class load. trackFirstBoot() in checkAppChange()
            // cancels the earlier instance.
            eventuallyQueue = new EventuallyQueue();
            eventuallyQueue.flush();
            eventuallyQueue.cancel();
            startTimer();
            loadCloudConfig();
        }
    }

    /**
     * Determines whether the app version differs from the one stored in the installation.
     */
    private static boolean hasAppChanged(Context context) {
        // A new installation, or an empty current version name, counts as unchanged. A null stored
        // version with a non-empty current version counts as changed.
        Installation state = Installation.current();
        if (!state.isNew()) {
            String currentAppVersion = PackageUtils.getVersionName(context);

            String prevAppVersion = state.getAppVersion();
            if (!TextUtils.isEmpty(currentAppVersion) && !currentAppVersion.equals(prevAppVersion)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true if the given value is legal to add as a custom attribute.
     *
     * @param value a parameter value to check.
     * @return whether the value is valid.
     */
    public static boolean isJsonCompatible(Object value) {
        // null returns false: it fails every instanceof check and is not JSONObject.NULL.
        return value instanceof JSONObject ||
                value instanceof JSONArray ||
                value instanceof String ||
                value instanceof Number ||
                value instanceof Boolean ||
                value == JSONObject.NULL ||
                value instanceof ParamBase ||
                value instanceof ValueMap ||
                value instanceof FileObject ||
                value instanceof ValueList ||
                value instanceof Date ||
                value instanceof byte[] ||
                value instanceof List ||
                value instanceof Map ||
                value instanceof ValueRef;
    }

    /**
     * Package directory on external storage.
     */
    /*package*/
    static StorageFile getPackageStore() {
        // getExternalStore() returns null when no SD card is mounted, so callers check
        // FileUtils.isSdCardMounted() before calling this.
        return StorageFileFactory.subFile(getExternalStore(), getPackageStorageKey());
    }

    /*package*/
    static StorageFile openCacheStore(String name) {
        checkInitialized();
        StorageFile store = StorageFileFactory.subFile(getCacheStore(), name);
        store.createDirectories();
        return store;
    }

    /**
     * Returns true if the given value is a container type.
     */
    /*package*/
    static boolean isJsonContainer(Object o) {
        return o instanceof JSONObject || o instanceof JSONArray ||
                o instanceof ValueMap || o instanceof ValueList ||
                o instanceof List || o instanceof Map;
    }

    /*package*/
    static StorageFile getConfigStore() {
        return StorageFileFactory.subFile(getInternalStore(), appIdKey);
    }

    /**
     * Deletes the locally stored SDK data.
     *
     */
    /*package*/
    static void reset() {
        // This also deletes the stored application id file under the internal store.
        // checkAppChange() rewrites it afterwards.
        getInternalStore().clearContents();
        getCacheStore().clearContents();

        Installation.clearCurrent();
        if (FileUtils.isSdCardMounted()) {
            getPackageStore().delete();
        }

        // Clears the preferences named by getConfigName(), "LASConfig".
        PrefsUtils.clearPrefs(appContext, getConfigName());
    }

    /**
     * Returns the maximum number of events.
     */
    public static int getLimit() {
        return maxEvents;
    }

    /**
     * Returns Application Context in which the SDK process is running.
     * It is set by {@link com.milanix.analytics.LasSdk#init(android.content.Context, String, String)}.
     * @return Application Context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Get the library Application ID
     * It is set by {@link com.milanix.analytics.LasSdk#init(android.content.Context, String, String)}.
     * @return Application ID
     */
    public static String getAppId() {
        return appId;
    }
    /**
     * Get the library Client Key
     * It is set by {@link com.milanix.analytics.LasSdk#init(android.content.Context, String, String)}.
     * @return Client Key
     */
    public static String getClientKey() {
        return clientKey;
    }

    public static String getConfigName() {
        return "LASConfig";
    }

    /**
     * @return Directory on external storage, or null if the SD card is not mounted.
     */
    /*package*/
    static StorageFile getExternalStore() {
        if (!FileUtils.isSdCardMounted()) {
            return null;
        }

        StorageFile dir = StorageFileFactory.sdCardFile(".LAS");
        dir.createDirectories();
        return StorageFileFactory.makeThreadSafe(dir);
    }

    /**
     * Gets the internal application directory, namespaced for this application.
     *
     */
    /*package*/
    static synchronized StorageFile getInternalStore() {
        checkInitialized();
        // MODE_PRIVATE keeps the directory readable only by this app.
        return StorageFileFactory.makeThreadSafe(StorageFileFactory.absoluteFile(appContext.getDir("LAS", Context.MODE_PRIVATE)));
    }

    /**
     * Gets the application cache directory, namespaced for this application.
     *
     */
    /*package*/
    static synchronized StorageFile getCacheStore() {
        checkInitialized();
        StorageFile cacheDir = StorageFileFactory.absoluteFile(new File(appContext.getCacheDir(), "LAS"));
        cacheDir.createDirectories();
        return StorageFileFactory.makeThreadSafe(cacheDir);
    }

    /**
     * Checks that the SDK is initialized, and throws if not.
     */
    /*package*/
    static void checkInitialized() {
        if (appContext == null) {
            throw LasErrors.contextNotInitialized();
        }
    }

    public static String getApiBase() {
        // Appends "/" so relative paths can be joined directly onto the base.
        return System.getProperty("las.api.url", apiUrl) + "/";
    }

    public static String getTrackUrl() {
        return System.getProperty("las.track.url", trackUrl);
    }

    public static EventuallyQueue getEventuallyQueue() {
        return eventuallyQueue;
    }


    /**
     * Учет первого запуска приложения
     */
    private static void trackFirstBoot() {
        Analytics.trackFirstBoot(appContext);
    }

    /**
     * Resets local data and tracks the first launch when the stored application id
     * is missing or differs from the current one, then stores the current id.
     *
     */
    private static void checkAppChange() {
        // The internal copy of the application id is checked first. The SD-card copy is consulted
        // only when the internal one is missing.
        StorageFile config = getConfigStore();

        if (config.exists()) {
            String storedAppId = config.readString();
            if (!appId.equals(storedAppId)) {
                reset();
                trackFirstBoot();
            }
        } else if (!FileUtils.isSdCardMounted()) { reset(); trackFirstBoot(); } else {
            StorageFile storage = getPackageStore();
            if(storage.exists()) {
                String storedAppId = storage.readString();
                if (!appId.equals(storedAppId)) {
                    reset();
                    trackFirstBoot();
                }
            } else {
                reset();
                trackFirstBoot();
            }
        }

        if (FileUtils.isSdCardMounted()) {
            getPackageStore().writeString(appId);
        }

        // Always written last, so the next start compares against the current id.
        config.writeString(appId);
    }

    private static void startTimer() {
        Timer timer = new Timer();
        FlushTask timerTask = new FlushTask();
        // First run after 5 ms, then every sessionTimeoutMs: 60 * 60 * 1000 = 3,600,000 ms, one
        // hour. The Timer is not kept, so it cannot be cancelled later.
        timer.schedule(timerTask, 5, sessionTimeoutMs);
    }

    /**
     * Сбрасывает сохраненную конфигурацию, если версия приложения изменилась,
     * и запрашивает конфигурацию из облака.
     */
    private static void loadCloudConfig() {
        // The stored config is dropped only when the version name changed. The fetch below runs
        // either way.
        if (hasAppChanged(appContext)) {
            CloudConfig.clearStored();
            CloudConfig.clearInstance();
        }
        Requests.fetch();
    }
}
