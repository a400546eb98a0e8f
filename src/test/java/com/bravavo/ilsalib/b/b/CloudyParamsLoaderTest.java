/*
 * Loads cloud parameters through CloudyParamsLoader against a local CloudServer and checks the
 * parsed CloudyParameter. The server is seeded with one alternativeapp value and LasSdk is
 * initialised. An access token is written to shared preferences and then read back through
 * CloudAccount.getAccessToken for the load. Each of the success and error callbacks fills its own
 * AtomicReference, and the main looper is idled until one of them is set.
 */
package com.bravavo.ilsalib.b.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bravavo.ilsalib.b.a.CloudyParameter;
import com.milanix.analytics.LasSdk;

import cloudstub.CloudServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import testsupport.Cloud;
import testsupport.Waiting;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudyParamsLoaderTest {

    @Test
    public void paramsHeldByTheServerComeBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudServer server = Cloud.start("test-app", "test-key");
        server.putParam("param", "ils.alternativeapp", "*", "*", "com.example.other");
        RequestQueue queue = Volley.newRequestQueue(context);
        final AtomicReference<CloudyParameter> got = new AtomicReference<CloudyParameter>();
        final AtomicReference<VolleyError> failed = new AtomicReference<VolleyError>();
        try {
            // The request names the cloud app that LasSdk was given.
            LasSdk.init(context, "test-app", "test-key");
            context.getSharedPreferences("sp_zcloud", Context.MODE_PRIVATE).edit()
                    .putString("access_token_no_login", "token-1").commit();
            CloudyParamsLoader.loadCloudyParams(queue, CloudAccount.getAccessToken(context), context,
                    new CloudyParamsCallback() {
                        public void onParamsLoaded(CloudyParameter params) {
                            got.set(params);
                        }
                    }, failed::set);
            Waiting.idleMainUntil(() -> got.get() != null || failed.get() != null, 20000);
        } finally {
            queue.stop();
            server.stop();
        }
        // The error reference is checked first, so a failed load is reported as such rather than
        // as a null pointer on params.
        assertNull(failed.get());
        CloudyParameter params = got.get();
        // stubs/data/params.tsv holds version 3, rate 1, cache 3600; coinperfollower is not held.
        assertEquals("3", params.getVersion());
        assertEquals("com.example.other", params.getAlternativeApp());
        // These are checked in the toString text, so they depend on that output's field order and
        // separators.
        assertTrue(params.toString(), params.toString().contains("rate=1,"));
        assertTrue(params.toString(), params.toString().contains("cache=3600, coinperfollower=3]"));
    }
}
