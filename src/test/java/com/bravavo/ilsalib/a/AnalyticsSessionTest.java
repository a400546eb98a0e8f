/*
 * Robolectric tests of AnalyticsSession, read through the counters and records that FlurryAgent
 * and Tracker expose: sessions started, session key, tracker tokens and logged events. The counts
 * are read before acting and compared as differences, so earlier tests in the same run do not
 * affect the result.
 */
package com.bravavo.ilsalib.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;

import com.flurry.android.FlurryAgent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tracking.sdk.core.Tracker;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsSessionTest {

    @Test
    public void startTwiceOpensOneSessionThenLogsAndEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Baselines, because these counts can already hold values left by earlier tests.
        int sessions = FlurryAgent.getSessionsStarted();
        int trackerStarts = Tracker.getStartedTokens().size();
        AnalyticsSession session = new AnalyticsSession(activity, "flurry-key", "cloud-token");

        session.startSession();
        session.startSession();
        // Two starts add only one session, so the second start opens no new one on this side.
        assertEquals(sessions + 1, FlurryAgent.getSessionsStarted());
        assertEquals("flurry-key", FlurryAgent.getSessionKey());
        // The tracker is started on every call.
        assertEquals(trackerStarts + 2, Tracker.getStartedTokens().size());
        assertEquals("cloud-token", Tracker.getStartedTokens().get(trackerStarts + 1));

        session.logEvent("count_refresh");
        List<String> events = FlurryAgent.getEvents();
        assertEquals("count_refresh", events.get(events.size() - 1));

        session.endSession();
        // Ending the session clears the session key.
        assertNull(FlurryAgent.getSessionKey());
    }

    @Test
    public void blankKeyIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int sessions = FlurryAgent.getSessionsStarted();
        try {
            new AnalyticsSession(activity, "  ", "cloud-token").startSession();
            fail("a blank key must be refused");
        } catch (NullPointerException expected) {
            // No session may have been counted when the key is refused.
            assertEquals(sessions, FlurryAgent.getSessionsStarted());
        }
    }
}
