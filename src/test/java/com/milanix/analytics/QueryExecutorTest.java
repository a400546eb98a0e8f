/*
 * Checks QueryExecutor.count and first against rows seeded through Cloud.save. count must apply
 * every whereEqualTo clause together and report zero when nothing matches. first must rebuild the
 * saved row as its own class, and a first with no match must still reach the callback, as an
 * OBJECT_NOT_FOUND error. The helpers turn each callback into a blocking return by storing the
 * answer in an AtomicReference and idling the main looper until it is set.
 */
package com.milanix.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.las.callback.CountCallback;
import com.las.callback.FirstCallback;
import com.las.error.LasErrors;
import com.las.error.LasException;
import com.torrazo.launcher.contenttype.LasApplicationInfo;
import com.torrazo.launcher.contenttype.UserCountObject;

import cloudstub.CloudServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.Cloud;
import testsupport.Waiting;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueryExecutorTest {

    @Test
    public void countAndFirstFindTheSavedRowsAndEmptyResultsReachTheCallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudServer server = Cloud.start("test-app", "test-key");
        try {
            LasSdk.init(context, "test-app", "test-key");
            // Two SOCIAL rows and one TOOLS row share one package, so a count that ignored the
            // contentType clause would give 3 instead of 2.
            Cloud.save(info("com.example.chat", "SOCIAL"), info("com.example.chat", "SOCIAL"), info("com.example.chat", "TOOLS"));
            UserCountObject users = new UserCountObject();
            users.setUserCount(41);
            Cloud.save(users);

            assertEquals(2, count(Query.forClass(LasApplicationInfo.class)
                    .whereEqualTo("pkgName", "com.example.chat").whereEqualTo("contentType", "SOCIAL")));
            // A package with no rows must still call back, with 0 and no error.
            assertEquals(0, count(Query.forClass(LasApplicationInfo.class).whereEqualTo("pkgName", "com.example.none")));

            // ParamBase.create("LasCountUserObject") makes the launcher's class for the result.
            Object[] first = first(Query.forClass(UserCountObject.class));
            assertNull(first[1]);
            assertEquals(UserCountObject.class, first[0].getClass());
            assertEquals(41, ((UserCountObject) first[0]).getUserCount());
            // The object id matches the seeded row, so first returned the server's row and not a
            // freshly made object.
            assertEquals(users.getObjectId(), ((UserCountObject) first[0]).getObjectId());

            // When nothing matches, the callback gets a null object together with an error, rather
            // than a null, null pair.
            Object[] none = first(Query.forClass(LasApplicationInfo.class).whereEqualTo("pkgName", "com.example.none"));
            assertNull(none[0]);
            assertEquals(LasErrors.OBJECT_NOT_FOUND, ((LasException) none[1]).getCode());
        } finally {
            server.stop();
        }
    }

    private static LasApplicationInfo info(String pkgName, String contentType) {
        LasApplicationInfo info = new LasApplicationInfo();
        info.setPkgName(pkgName);
        info.setContentType(contentType);
        info.setLocale("en_US");
        return info;
    }


    /**
     * A non-null error fails inside the callback and leaves got unset, so only a successful count
     * ends the wait.
     */
    private static int count(Query query) throws InterruptedException {
        final AtomicReference<Integer> got = new AtomicReference<Integer>();
        QueryExecutor.count(query, new CountCallback() {
            public void done(int count, LasException e) {
                assertNull(e);
                got.set(count);
            }
        });
        Waiting.idleMainUntil(() -> got.get() != null, 20000);
        return got.get();
    }

    /** {object, error} as the callback got them. */
    private static Object[] first(Query query) throws InterruptedException {
        final AtomicReference<Object[]> got = new AtomicReference<Object[]>();
        QueryExecutor.first(query, new FirstCallback<ParamBase>() {
            // The callback is typed as ParamBase, so the concrete class is checked by the caller
            // instead of being forced by a cast here.
            public void done(ParamBase object, LasException e) {
                got.set(new Object[]{object, e});
            }
        });
        Waiting.idleMainUntil(() -> got.get() != null, 20000);
        // At least one of the two must be set, so a callback given null for both fails here
        // instead of passing as an empty result.
        assertTrue(got.get()[0] != null || got.get()[1] != null);
        return got.get();
    }
}
