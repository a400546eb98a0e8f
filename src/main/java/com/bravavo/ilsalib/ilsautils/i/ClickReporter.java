/*
 * Builds the attribute map for the "click" event from the token and this app's package name and
 * hands it to Analytics.trackEvent.
 */
package com.bravavo.ilsalib.ilsautils.i;

import android.content.Context;

import com.milanix.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the app's start for the tracking click that the cloud token names, as the SDK
 * analytics event "click", which the SDK uploads (LasSdk.init must have run).
 */
public class ClickReporter {
    private Context context;

    public ClickReporter(Context context) {
        this.context = context;
    }

    public void send(String cloudToken) {
        // A raw map, so keys and values are untyped; a null token is kept as a null value.
        Map attrs = new HashMap();
        attrs.put("token", cloudToken);
        attrs.put("package", context.getPackageName());
        Analytics.trackEvent("click", 0, attrs);
    }
}
