/*
 * One Robolectric test runs UserCommand for sign-up, login, become and the two mail requests
 * against a local CloudServer. It checks the CloudUser objects on the client side and what the
 * server stored or sent. The steps build on each other: login, become and the mail requests all
 * need the user that the sign-up created. run() executes one command and idles the main looper
 * until its callback has fired.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.las.callback.Callback;
import com.las.error.LasException;
import com.milanix.analytics.CloudUser;
import com.milanix.analytics.LasSdk;

import cloudstub.CloudServer;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCommandTest {

    @Test
    public void signUpLogInBecomeAndMailRequestsReachTheServer() throws Exception {
        CloudServer server = Cloud.start("test-app", "test-key");
        try {
            LasSdk.init(RuntimeEnvironment.getApplication(), "test-app", "test-key");

            CloudUser ann = user("ann", "secret", "ann@example.com");
            assertNull(run(CommandType.SIGN_UP, ann).get());
            List<JSONObject> users = server.getObjects("_User");
            assertEquals(1, users.size());
            assertEquals(users.get(0).getString("objectId"), ann.getObjectId());
            assertNotNull(ann.getSessionToken());
            assertSame(ann, CloudUser.getCurrentUser());

            CloudUser login = user("ann", "secret", null);
            // The login command's URL must not carry the password.
            assertFalse(new UserCommand(CommandType.LOGIN, login).getUrl().contains("secret"));
            // Login hands back the same CloudUser it was given, filled from the server with the
            // sign-up's objectId and email.
            assertSame(login, run(CommandType.LOGIN, login).get());
            assertEquals(ann.getObjectId(), login.getObjectId());
            assertEquals("ann@example.com", login.getEmail());
            Object refused = run(CommandType.LOGIN, user("ann", "guess", null)).get();
            // A wrong password comes back as an error with code 101, not as a result.
            assertEquals(101, ((LasException) refused).getCode());

            // A CloudUser holding only the session token; BECOME returns a user with the stored
            // username and id.
            CloudUser session = new CloudUser();
            session.setSessionToken(login.getSessionToken());
            CloudUser me = (CloudUser) run(CommandType.BECOME, session).get();
            assertEquals("ann", me.getUsername());
            assertEquals(ann.getObjectId(), me.getObjectId());

            CloudUser mail = user(null, null, "ann@example.com");
            assertNull(run(CommandType.REQUEST_PASSWORD_RESET, mail).get());
            assertNull(run(CommandType.REQUEST_EMAIL_VERIFY, mail).get());
            // Outbox entries keep the order the requests were sent: reset first, then
            // verification.
            assertEquals("passwordReset", server.getOutbox().get(0).getString("type"));
            assertEquals("emailVerify", server.getOutbox().get(1).getString("type"));
            assertEquals("ann", server.getOutbox().get(1).getString("username"));
        } finally {
            server.stop();
        }
    }

    private static CloudUser user(String username, String password, String email) {
        CloudUser user = new CloudUser();
        // Username and email are put only when given, so a mail-only or login-only user carries no
        // such key; the password is always set, null included.
        if (username != null) {
            user.put("username", username);
        }
        user.setPassword(password);
        if (email != null) {
            user.put("email", email);
        }
        return user;
    }

    /** Runs the command; what its callback got: the error, else the result (null when none). */
    private static AtomicReference<Object> run(CommandType type, CloudUser user) throws InterruptedException {
        final AtomicReference<Object> got = new AtomicReference<Object>();
        // A flag separate from got, because a command that succeeds with no result leaves got null
        // and could not show that the callback ran.
        final boolean[] called = {false};
        new UserCommand(type, user).execute(new Callback<Object>() {
            public void onComplete(Object result, LasException e) {
                got.set(e != null ? e : result);
                called[0] = true;
            }
        });
        Waiting.idleMainUntil(() -> called[0], 20000);
        return got;
    }
}
