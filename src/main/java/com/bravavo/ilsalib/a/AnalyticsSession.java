/*
 * Wraps an Activity-bound analytics session. The constructor stores the keys. startSession opens a
 * Flurry session once and starts the cloud tracker, logEvent forwards events, and endSession
 * closes the Flurry session. The sessionStarted flag pairs start and end, so a repeated start or
 * end does nothing to Flurry.
 */
package com.bravavo.ilsalib.a;

import tracking.sdk.core.Tracker;

import android.app.Activity;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.milanix.analytics.Analytics;

public class AnalyticsSession {
    private boolean sessionStarted;
    private Activity activity;

    private String apiKey;
    private String cloudToken;
    private String logEnabled;

    public AnalyticsSession(Activity activity, String apiKey, String cloudToken) {
        this.activity = activity;
        this.apiKey = apiKey;
        this.cloudToken = cloudToken;

        this.logEnabled = "0";

        if (logEnabled.equals("1")) {
            if (!Analytics.isEnabled()) {
                Analytics.setEnabled(true);
            }
        }
    }

    public void startSession() {
        // A blank or whitespace-only key throws NullPointerException, and a null key also fails,
        // at trim.
        if (TextUtils.isEmpty(apiKey.trim()) || TextUtils.isEmpty(cloudToken.trim())) {
            throw new NullPointerException();
        }
        if (!sessionStarted) {
            FlurryAgent.onStartSession(activity, apiKey);
            sessionStarted = true;
        }

        // Runs on every call, even when the Flurry session was already open.
        Tracker.startCloud(activity, cloudToken);
    }

    public void logEvent(String event) {
        FlurryAgent.logEvent(event);
        if (logEnabled.equals("1")) {
            Analytics.trackEvent(event);
        }
    }

    public void endSession() {
        if (sessionStarted) {
            FlurryAgent.onEndSession(activity);
            sessionStarted = false;
        }
    }

}
