/*
 * Writes each session record to the debug log under this class's name; nothing is kept.
 */
package unnamed;

import org.json.JSONObject;

import com.milanix.analytics.Logger;

/**
 * Notes the session records that go out with an analytics upload.
 */
public class SessionRecorder {
    private static final String TAG = SessionRecorder.class.getName();

    public void record(JSONObject session) {
        Logger.d(TAG, "[Session] " + session);
    }
}
