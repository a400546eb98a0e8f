// Stand-in for the outside tracking SDK (tracking.sdk.core.Tracker), which can't be had: it
// records in memory the cloud token of each start instead of sending it.
package tracking.sdk.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class Tracker {
    private static final List<String> startedTokens = new ArrayList<String>();

    private Tracker() {}

    public static synchronized void startCloud(Activity activity, String cloudToken) {
        startedTokens.add(cloudToken);
    }

    /** The token of each start so far, oldest first. */
    public static synchronized List<String> getStartedTokens() {
        return new ArrayList<String>(startedTokens);
    }
}
