/*
 * Calls the getappinfo cloud function through Sender.send. It checks that the answer arrives as
 * nested List and HashMap values, and that only packages the server's catalogue knows are kept.
 * The call helper waits on the main looper for the callback and fails on any error.
 */
package com.milanix.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.las.callback.FunctionCallback;
import com.las.error.LasException;

import cloudstub.CloudServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.Cloud;
import testsupport.Waiting;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SenderTest {

    @Test
    public void cloudFunctionsAnswerHashMapsFromTheCatalogue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudServer server = Cloud.start("test-app", "test-key");
        try {
            LasSdk.init(context, "test-app", "test-key");

            // As AppCategoryManager asks: {"apps":[{"url":".../details?id=<pkg>"}]}.
            JSONArray asked = new JSONArray();
            asked.put(new JSONObject().put("url", "https://play.google.com/store/apps/details?id=com.whatsapp"));
            asked.put(new JSONObject().put("url", "https://play.google.com/store/apps/details?id=com.example.unknown"));
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("apps", asked);
            // The raw casts assert how the function result is decoded: the JSON array comes back
            // as a List and each entry as a HashMap.
            List apps = (List) call("getappinfo", data).get("apps");
            // Two packages were asked and one came back, so a package the catalogue lacks is
            // dropped rather than returned empty.
            assertEquals(1, apps.size());
            HashMap app = (HashMap) apps.get(0);
            assertEquals("com.whatsapp", app.get("pkgName"));
            assertEquals("Communication", app.get("category"));
        } finally {
            server.stop();
        }
    }

    /**
     * Raw Map and HashMap types let the helper serve any function. A null result also leaves got
     * unset, so the wait does not end on it.
     */
    private static HashMap call(String function, Map params) throws InterruptedException {
        final AtomicReference<HashMap> got = new AtomicReference<HashMap>();
        Sender.send(function, params, new FunctionCallback<HashMap>() {
            public void done(HashMap result, LasException e) {
                assertNull(e);
                got.set(result);
            }
        });
        Waiting.idleMainUntil(() -> got.get() != null, 20000);
        return got.get();
    }
}
