/*
 * Robolectric tests that run the SDK against a local CloudServer started fresh for each test.
 * LasSdk.init runs in @Before, so its start-up work (push registration, config and parameter
 * loads, and the first analytics upload) is already under way when each test begins. Every test
 * acts through public calls, then idles the main looper until a condition on the server or in
 * local storage holds, waiting at most 20 seconds. The helpers at the end read the server's
 * records and the files the SDK keeps.
 */
package com.milanix.analytics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.las.callback.Callback;
import com.las.callback.ConfigCallback;
import com.las.callback.FirstCallback;
import com.las.callback.SaveCallback;
import com.las.core.PrefsUtils;
import com.las.core.StorageFileFactory;
import com.las.error.LasException;

import cloudstub.CloudServer;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import testsupport.Cloud;
import testsupport.Waiting;
import unnamed.CommandType;
import unnamed.FileRequest;

/** The SDK's services against the cloud server stand-in: files, push registration, config, parameters, analytics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudServicesTest {
    private Context context;
    private CloudServer server;

    @Before
    public void startServerAndSdk() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test gets a new server, stopped in @After, so objects and files stored on the
        // server never carry over.
        server = Cloud.start("test-app", "test-key");
        LasSdk.init(context, "test-app", "test-key");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void uploadedFileDownloadsAsTheSameBytesThenIsDeleted() throws Exception {
        byte[] bytes = "notes kept in the cloud".getBytes(StandardCharsets.UTF_8);
        FileObject file = new FileObject("notes.txt", null);
        file.setData(bytes);
        final AtomicReference<Object> saved = new AtomicReference<Object>();
        // The wrapper turns success into the string ok, so the wait only has to see a non-null
        // value.
        UploadQueue.upload(file, new SaveCallback() {
            public void onSaved(LasException e) {
                saved.set(e == null ? "ok" : e);
            }
        });
        Waiting.idleMainUntil(() -> saved.get() != null, 20000);
        assertEquals("ok", saved.get());
        assertTrue(file.isUploaded());
        // The url is the server's base url followed by /files/ and the file's name.
        assertEquals(server.getBaseUrl() + "/files/" + file.getName(), file.getUrl());
        assertArrayEquals(bytes, server.getFile(file.getName()));

        // Known by its url alone, with no copy on the device, it comes down from the server.
        file.getLocalFile().delete();
        // The local copy is deleted and a new FileObject is made from the url alone, so the
        // download must fetch the bytes from the server.
        FileObject copy = new FileObject(null, file.getUrl());
        final AtomicReference<Object> got = new AtomicReference<Object>();
        // A DOWNLOAD request hands the bytes to the callback and also leaves them in the copy's
        // cached file, which is checked next.
        new FileRequest(CommandType.DOWNLOAD, copy, 0, null).execute(done(got));
        Waiting.idleMainUntil(() -> got.get() != null, 20000);
        assertArrayEquals(bytes, (byte[]) got.get());
        assertArrayEquals(bytes, copy.getCachedFile().readBytes());

        final AtomicReference<Object> deleted = new AtomicReference<Object>();
        // A delete gives the callback no result, so done records ok.
        new FileRequest(CommandType.DELETE, file, 0, null).execute(done(deleted));
        Waiting.idleMainUntil(() -> deleted.get() != null, 20000);
        assertEquals("ok", deleted.get());
        assertNull(server.getFile(file.getName()));

        // A download that cannot connect reports an error.
        final AtomicReference<Object> failed = new AtomicReference<Object>();
        new FileRequest(CommandType.DOWNLOAD, new FileObject(null, "http://127.0.0.1:9/files/none"), 0, null).execute(done(failed));
        Waiting.idleMainUntil(() -> failed.get() != null, 20000);
        // Any LasException passes; its message is not checked.
        assertTrue(failed.get() instanceof LasException);
    }

    @Test
    public void aFileHeldInAFieldIsSavedAsItsReferenceAndFetchedAsAFileThatDownloads() throws Exception {
        byte[] bytes = "an icon".getBytes(StandardCharsets.UTF_8);
        FileObject icon = new FileObject("icon.png", null);
        icon.setData(bytes);
        Note note = new Note();
        // The file goes into a field before it has a url. The stored url compared below shows that
        // saving the note also uploaded the file.
        note.put("icon", icon);
        Cloud.save(note);
        JSONObject stored = server.getObjects("Note").get(0).getJSONObject("icon");
        assertEquals(icon.getName(), stored.getString("name"));
        assertEquals(icon.getUrl(), stored.getString("url"));

        icon.getLocalFile().delete();
        final AtomicReference<ParamBase> fetched = new AtomicReference<ParamBase>();
        // Fetches the first Note; its icon field comes back as a FileObject carrying the same url.
        QueryExecutor.first(Query.forClass(Note.class), new FirstCallback<ParamBase>() {
            public void done(ParamBase object, LasException e) {
                fetched.set(object);
            }
        });
        Waiting.idleMainUntil(() -> fetched.get() != null, 20000);
        FileObject file = (FileObject) fetched.get().getParam("icon");
        assertEquals(icon.getUrl(), file.getUrl());
        final AtomicReference<Object> got = new AtomicReference<Object>();
        new FileRequest(CommandType.DOWNLOAD, file, 0, null).execute(done(got));
        Waiting.idleMainUntil(() -> got.get() != null, 20000);
        assertArrayEquals(bytes, (byte[]) got.get());
    }

    /**
     * A ParamBase subclass for these tests, mapped to the server class Note through TableName.
     */
    @TableName("Note")
    public static class Note extends ParamBase {
    }

    @Test
    public void initRegistersForPushAndSavesTheInstallationWithItsRegistrationId() throws Exception {
        // Init registers and saves asynchronously, so the wait needs both a server installation
        // with a registration id and the app version stored in preferences.
        Waiting.idleMainUntil(() -> registered() != null
                && "1.0".equals(PrefsUtils.getString(context, "LASConfig", "gcm_appVersion", null)), 20000);
        JSONObject onServer = registered();
        assertTrue(onServer.getString("registrationId").startsWith("APA91"));
        assertEquals("1.0", onServer.getString("appVersion"));

        // The device keeps the installation as the server holds it.
        Installation.clearCurrent();
        // After clearCurrent, current() builds the installation again. It must not be new and must
        // carry the ids the server holds.
        Installation kept = Installation.current();
        assertFalse(kept.isNew());
        assertEquals(onServer.getString("objectId"), kept.getObjectId());
        assertEquals(onServer.getString("installId"), kept.getInstallId());
        assertEquals(onServer.getString("registrationId"), kept.getRegistrationId());
    }

    @Test
    public void fetchStoresTheConfigTheServerHolds() throws Exception {
        // Waits for init's own config to be stored first, so the fetch below is the one that
        // brings in theme.
        Waiting.idleMainUntil(() -> stored("currentConfig") != null, 20000);
        server.putParam("config", "theme", "*", "*", "dark");
        final AtomicReference<Object> fetched = new AtomicReference<Object>();
        Requests.fetch(new ConfigCallback() {
            public void onSuccess(CloudConfig config, LasException e) {
                fetched.set(e == null ? config : e);
            }
        });
        Waiting.idleMainUntil(() -> fetched.get() != null, 20000);
        assertTrue(fetched.get() instanceof CloudConfig);
        JSONObject params = stored("currentConfig").getJSONObject("params");
        assertEquals("dark", params.getString("theme"));
        // The test never puts hotapps_tab, so the value already held on the server comes along in
        // the same fetch.
        assertEquals("1", params.getString("hotapps_tab"));
    }

    @Test
    public void loadLocaleSavesTheParametersOfTheSavedLocale() throws Exception {
        // Init's timer loads them for the device's country (stubs/data/params.tsv).
        Waiting.idleMainUntil(() -> "Welcome".equals(storedParam("greeting")), 20000);
        assertEquals("US", PrefsUtils.getString(context, "LASConfig", "param_locale", null));

        LocaleManager.saveLocale("de");
        // loadLocale runs after saveLocale, so it fetches for de; both the stored greeting and
        // param_locale change.
        LocaleManager.loadLocale();
        Waiting.idleMainUntil(() -> "Willkommen".equals(storedParam("greeting")), 20000);
        assertEquals("de", PrefsUtils.getString(context, "LASConfig", "param_locale", null));
        assertEquals("3600", storedParam("cache"));
    }

    @Test
    public void trackedEventIsUploadedAndARefusedOneKeptForTheNextUpload() throws Exception {
        // Init's upload goes first, with the first-start record and what earlier runs left.
        Waiting.idleMainUntil(() -> cached() == 0, 20000);
        // The event tracked while analytics are disabled must never reach the server; this is
        // checked after the next upload has gone.
        Analytics.setEnabled(false);
        Analytics.trackEvent("off");
        Analytics.setEnabled(true);
        Analytics.trackEvent("opened", 2, Collections.singletonMap("screen", "home"));
        // The wait needs both the record on the server and an empty cache, so the upload has
        // finished before the assertions run.
        Waiting.idleMainUntil(() -> received("opened") != null && cached() == 0, 20000);
        assertNull(received("off"));
        JSONObject record = received("opened");
        assertEquals(Installation.currentInstallId(), record.getString("appUserId"));
        assertEquals(2, record.getInt("count"));
        assertEquals("home", record.getJSONObject("attrs").getString("screen"));

        // A key the server does not know: it refuses the upload (401) and the record stays.
        LasSdk.init(context, "test-app", "stale-key");
        ShadowLog.clear();
        Analytics.trackEvent("refused");
        // Waits for the uploader's failure message. ShadowLog was cleared just before, so an
        // earlier message cannot satisfy the wait.
        Waiting.idleMainUntil(() -> ShadowLog.getLogsForTag(AnalyticsUploader.getTag()).stream()
                .anyMatch(log -> log.msg.equals("fail to send analytics")), 20000);
        assertEquals(1, cached());
        // The next start sends it.
        LasSdk.init(context, "test-app", "test-key");
        Waiting.idleMainUntil(() -> received("refused") != null && cached() == 0, 20000);
    }

    private static Callback done(final AtomicReference<Object> into) {
        return new Callback<Object>() {
            public void onComplete(Object result, LasException e) {
                // The error comes first, then the result, and ok when both are null, so every
                // outcome sets a non-null value the waits can see.
                into.set(e != null ? e : result != null ? result : "ok");
            }
        };
    }

    private JSONObject registered() {
        // Returns the first installation that has a registration id, or null until registration
        // has reached the server.
        for (JSONObject installation : server.getObjects("_Installation")) {
            if (installation.has("registrationId")) {
                return installation;
            }
        }
        return null;
    }

    private static JSONObject stored(String name) {
        // Reads, by name, a JSON file the SDK keeps in its internal store, such as currentConfig
        // or currentParams.
        return StorageFileFactory.subFile(LasSdk.getInternalStore(), name).readJson();
    }

    private static String storedParam(String key) {
        JSONObject params = stored("currentParams");
        // currentParams holds a data array of key and value objects; with no file yet, an empty
        // array makes the lookup return null.
        JSONArray data = params == null ? new JSONArray() : params.optJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            if (key.equals(data.optJSONObject(i).optString("key"))) {
                return data.optJSONObject(i).optString("value");
            }
        }
        return null;
    }

    private JSONObject received(String eventId) {
        // Returns the first customEvent record with the given eventId, or null when none has
        // arrived.
        for (JSONObject record : server.getAnalytics("customEvent")) {
            if (eventId.equals(record.optString("eventId"))) {
                return record;
            }
        }
        return null;
    }

    private static int cached() {
        // Counts cached analytics files, at most 50 because of listFiles, so 0 means no record is
        // waiting to be sent.
        return AnalyticsUploader.getAnalyticsCache().listFiles(50).size();
    }
}
