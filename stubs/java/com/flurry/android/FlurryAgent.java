// Stand-in for Flurry's analytics service (com.flurry.android.FlurryAgent), which is not served in
// the form the code calls: it records sessions and events in memory instead of sending them.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {
    private static int sessionsStarted;
    private static String sessionKey;
    private static final List<String> events = new ArrayList<String>();

    private FlurryAgent() {}

    /** Opens a session for the api key; a later call opens another one. */
    public static synchronized void onStartSession(Context context, String apiKey) {
        // Every call counts a new session and ignores the context, whereas Flurry resumes the
        // prior session when restarted within its session timeout.
        sessionsStarted++;
        sessionKey = apiKey;
    }

    public static synchronized void onEndSession(Context context) {
        sessionKey = null;
    }

    public static synchronized void logEvent(String eventId) {
        events.add(eventId);
    }

    /** Sessions opened so far. */
    public static synchronized int getSessionsStarted() {
        return sessionsStarted;
    }

    /** The api key of the open session, null when none is open. */
    public static synchronized String getSessionKey() {
        return sessionKey;
    }

    /** Events logged so far, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
