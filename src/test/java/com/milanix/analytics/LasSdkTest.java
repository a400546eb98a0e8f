/*
 * Runs the SDK end to end against a local CloudServer. Init alone must register the installation,
 * record a first-start analytics event and keep the cloud config. After that, one app-info row is
 * saved, re-saved as a no-op, found by query and followed by a delete-all request. Each
 * asynchronous step is awaited with Waiting.idleMainUntil before its result is asserted. The
 * server is stopped in finally, so a failed assertion does not leave it running for the next test.
 */
package com.milanix.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.las.callback.Callback;
import com.las.callback.FindCallback;
import com.las.callback.SaveCallback;
import com.las.core.StorageFileFactory;
import com.las.error.LasException;
import com.torrazo.launcher.contenttype.LasApplicationInfo;

import cloudstub.CloudServer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.Cloud;
import testsupport.Waiting;
import unnamed.BatchOrObjectRequest;
import unnamed.CommandType;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LasSdkTest {

    @Test
    public void initReachesTheServerThenASavedRowIsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final CloudServer server = Cloud.start("test-app", "test-key");
        try {
            // Uses the same app id and key the server was started with.
            LasSdk.init(context, "test-app", "test-key");
            // By itself init saves the installation, uploads the first-start record and keeps the
            // cloud config (stubs/data/params.tsv: hotapps_tab = 1).
            Waiting.idleMainUntil(() -> server.getObjects("_Installation").size() == 1
                    && firstStartRecorded(server) && storedConfig() != null, 20000);
            // Exactly one installation row exists, and it carries the id the SDK keeps locally, so
            // the upload used this device's install id.
            assertEquals(Installation.currentInstallId(), server.getObjects("_Installation").get(0).getString("installId"));
            assertEquals("1", storedConfig().getJSONObject("params").getString("hotapps_tab"));

            LasApplicationInfo info = new LasApplicationInfo();
            info.setContentType("GAME");
            info.setPkgName("com.example.racer");
            info.setLocale("en_US");
            // Holds "ok" on success or the LasException itself, so a failure shows its error in
            // the assertEquals message instead of a bare null.
            final AtomicReference<Object> saved = new AtomicReference<Object>();
            SaveCallback done = new SaveCallback() {
                public void onSaved(LasException e) {
                    saved.set(e == null ? "ok" : e);
                }
            };
            EventBatcher.save(info, done);
            Waiting.idleMainUntil(() -> saved.get() != null, 20000);
            assertEquals("ok", saved.get());
            // Saved again with nothing changed, it completes at once.
            saved.set(null);
            // The flag is cleared first, so only this call can set it. The assertion below has no
            // wait, so saving an unchanged object must call back synchronously; a call that went
            // to the server would leave the flag null there.
            EventBatcher.saveAll(Collections.singletonList(info), done, new unnamed.RequestFactory());
            assertEquals("ok", saved.get());

            final AtomicReference<List<LasApplicationInfo>> found = new AtomicReference<List<LasApplicationInfo>>();
            // A failing assertNull inside the callback throws there and leaves found unset, so the
            // test only learns of it through the wait below.
            QueryExecutor.find(Query.forClass(LasApplicationInfo.class).whereEqualTo("pkgName", "com.example.racer"),
                    new FindCallback<LasApplicationInfo>() {
                        public void done(List<LasApplicationInfo> objects, LasException e) {
                            assertNull(e);
                            found.set(objects);
                        }
                    });
            Waiting.idleMainUntil(() -> found.get() != null, 20000);
            assertEquals(1, found.get().size());
            // The found row has the object id that the earlier save wrote back into info, so the
            // query returned that same row.
            assertEquals(info.getObjectId(), found.get().get(0).getObjectId());
            assertEquals("GAME", found.get().get(0).getContentType());
            assertEquals("en_US", found.get().get(0).getLocale());

            // A delete-all runs its request, and its callback hears the answer.
            final AtomicReference<Object> deleted = new AtomicReference<Object>();
            // The cast on null selects the ParamBase constructor overload. The test only requires
            // that the callback fires, with either an error or a result.
            new BatchOrObjectRequest(CommandType.DELETE_ALL, (ParamBase) null).execute(new Callback<Object>() {
                public void onComplete(Object result, LasException e) {
                    deleted.set(e != null ? e : "answered");
                }
            });
            Waiting.idleMainUntil(() -> deleted.get() != null, 20000);
        } finally {
            server.stop();
        }
    }

    /**
     * Scans every NewUser record for one whose appUserId is this install's id; other records do
     * not matter as long as one matches.
     */
    private static boolean firstStartRecorded(CloudServer server) {
        for (JSONObject record : server.getAnalytics("NewUser")) {
            if (record.optString("appUserId").equals(Installation.currentInstallId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the config file kept under the SDK's internal store. The wait treats null as not yet
     * written.
     */
    private static JSONObject storedConfig() {
        return StorageFileFactory.subFile(LasSdk.getInternalStore(), "currentConfig").readJson();
    }
}
