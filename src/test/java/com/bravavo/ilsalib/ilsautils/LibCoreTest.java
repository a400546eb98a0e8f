/*
 * Runs the library's start-up path twice against a local CloudServer. LibCore.init counts launches
 * and loads the bundled config. start saves the version name and calls the trigger callback once
 * the launch count reaches the threshold passed to it. Each start also sends a click analytics
 * event carrying the token, and the test waits until the server holds two such events.
 */
package com.bravavo.ilsalib.ilsautils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.bravavo.ilsalib.ilsautils.d.DataInit;
import com.bravavo.ilsalib.ilsautils.g.Callback;
import com.bravavo.ilsalib.ilsautils.info.ConfigLoader;
import com.milanix.analytics.LasSdk;

import cloudstub.CloudServer;

import java.util.concurrent.atomic.AtomicInteger;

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
public class LibCoreTest {

    @Test
    public void initThenStartLoadsConfigReportsClickSavesVersionAndTriggers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final CloudServer server = Cloud.start("test-app", "test-key");
        final AtomicInteger triggered = new AtomicInteger();
        Callback callback = new Callback() {
            public void onTrigger() {
                triggered.incrementAndGet();
            }
        };
        try {
            LasSdk.init(context, "test-app", "test-key");
            LibCore.init(context);
            assertEquals(1, DataInit.getLaunchCount(context));
            // res/raw/ilsalib_config.json
            assertEquals("support@launcher.example", ConfigLoader.getInstance().getAppInfo().getSupportEmail());

            LibCore.getInstance().start(context, "2.1", "click-token", 2, callback);
            // The launch count of 1 is below the threshold of 2 passed to start, so the callback
            // has not fired.
            assertEquals(0, triggered.get());
            assertEquals("2.1", context.getSharedPreferences("ilsalib", Context.MODE_PRIVATE)
                    .getString("version_name", null));

            // The second start of the app reaches the trigger count.
            LibCore.init(context);
            LibCore.getInstance().start(context, "2.2", "click-token", 2, callback);
            // The second init brings the launch count to 2, which meets the threshold, so the
            // callback fires once.
            assertEquals(1, triggered.get());

            // Click events arrive asynchronously, so they are counted on the server while the main
            // looper is idled; one is expected per start.
            Waiting.idleMainUntil(() -> clickReports(server) == 2, 20000);
        } finally {
            server.stop();
        }
    }

    private static int clickReports(CloudServer server) {
        int n = 0;
        // Only customEvent records whose eventId is click and whose attrs.token is the test's
        // token are counted; other analytics the SDK sends are ignored.
        for (JSONObject event : server.getAnalytics("customEvent")) {
            JSONObject attrs = event.optJSONObject("attrs");
            if (event.optString("eventId").equals("click") && attrs != null
                    && attrs.optString("token").equals("click-token")) {
                n++;
            }
        }
        return n;
    }
}
