/*
 * Starts a local CloudServer for one app id and client key and sets three JVM-wide system
 * properties to URLs under its base; the tests call start before LasSdk.init, and the properties
 * keep pointing at the server after it stops. save() stores objects through EventBatcher and
 * blocks until each callback has come back.
 */
package testsupport;

import static org.junit.Assert.assertNull;

import com.las.callback.SaveCallback;
import com.las.error.LasException;
import com.milanix.analytics.EventBatcher;
import com.milanix.analytics.ParamBase;

import cloudstub.CloudServer;

import java.util.ArrayList;
import java.util.List;

/** Starts the cloud server stand-in and points the app's base URL settings at it; saves objects there. */
public final class Cloud {
    private Cloud() {}

    public static CloudServer start(String appId, String clientKey) throws Exception {
        CloudServer server = new CloudServer(appId, clientKey);
        server.start();
        System.setProperty("las.api.url", server.getBaseUrl() + "/2.0");
        System.setProperty("las.track.url", server.getBaseUrl() + "/2.0/ana/at");
        System.setProperty("cloudy.params.url", server.getBaseUrl() + "/1.0/cparams");
        return server;
    }

    /** Saves the objects through the SDK and waits until each is stored without an error. */
    public static void save(ParamBase... objects) throws InterruptedException {
        // Collects each callback's exception, null on success; the wait counts these entries for
        // up to 20 seconds.
        final List<LasException> done = new ArrayList<LasException>();
        for (ParamBase object : objects) {
            EventBatcher.save(object, new SaveCallback() {
                public void onSaved(LasException e) {
                    done.add(e);
                }
            });
        }
        Waiting.idleMainUntil(() -> done.size() == objects.length, 20000);
        for (LasException e : done) {
            assertNull(e);
        }
    }
}
