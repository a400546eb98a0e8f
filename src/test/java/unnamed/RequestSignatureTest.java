/*
 * Two Robolectric tests of request handling. The first starts a local CloudServer expecting client
 * key test-key but initialises the SDK with another key, so the server's signature check refuses
 * the gethotapps call and the callback receives a 401 LasException and no result. The second makes
 * a request with a 100 ms timeout and calls the blocking requestObject on its own thread while the
 * test thread only moves the clock, expecting the error listener to fire.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.android.volley.VolleyError;
import com.las.callback.FunctionCallback;
import com.las.error.LasException;
import com.milanix.analytics.LasSdk;
import com.milanix.analytics.Sender;

import cloudstub.CloudServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import testsupport.Cloud;
import testsupport.Waiting;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestSignatureTest {

    @Test
    public void aRequestSignedWithAWrongClientKeyIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudServer server = Cloud.start("test-app", "test-key");
        try {
            LasSdk.init(context, "test-app", "wrong-key");
            final AtomicReference<Object[]> got = new AtomicReference<Object[]>();
            Sender.send("gethotapps", new HashMap(), new FunctionCallback<HashMap>() {
                public void done(HashMap result, LasException e) {
                    got.set(new Object[]{result, e});
                }
            });
            Waiting.idleMainUntil(() -> got.get() != null, 20000);
            assertNull(got.get()[0]);
            LasException e = (LasException) got.get()[1];
            assertEquals(401, e.getCode());
            // The message is the server's own error text, so the test also checks that it reaches
            // the LasException unchanged.
            assertEquals("unauthorized: bad request signature", e.getMessage());
        } finally {
            // Stopped in finally so the server's port and threads are released even when an
            // assertion fails.
            server.stop();
        }
    }

    @Test
    public void aBlockingRequestThatRunsOutOfTimeTellsItsErrorListener() throws Exception {
        LasSdk.init(RuntimeEnvironment.getApplication(), "test-app", "test-key");
        final AbstractCommand request = new CommandRequest(null, new JSONObject()).setTimeout(100);
        final AtomicReference<VolleyError> failed = new AtomicReference<VolleyError>();
        // Answers are delivered on the main thread, which only moves the clock here, so the wait
        // runs out.
        Thread caller = new Thread(() -> RequestManager.getInstance().requestObject(request, response -> fail(), failed::set));
        caller.start();
        while (caller.isAlive()) {
            // Each round moves the Robolectric clock one second, far past the 100 ms timeout, then
            // waits up to 50 ms of real time for the caller to return.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            caller.join(50);
        }
        assertNotNull(failed.get());
    }
}
