package com.milanix.analytics;

import android.content.Context;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import com.las.core.Validator;
import com.las.core.IdUtils;
import unnamed.DeviceParamsBuilder;
import unnamed.EventParamsBuilder;

/**
 * API для учета запуска приложения, событий
 */
public final class Analytics {
    /**
     * Fully qualified class name, used as the log tag.
     */
    private static final String className = Analytics.class.getName();

    private Analytics() {}

    private static boolean enabled = true;
    /*package*/ static boolean firstBootPending = true;

    /*package*/ static int flushThreshold = 1;
    /**
     * Counts events since the last flush; it is reset to 0 once it reaches flushThreshold.
     */
    private static AtomicInteger eventCount = new AtomicInteger(0);

    private static final EventParamsBuilder eventParamsBuilder = new EventParamsBuilder();

    /**
     * Tracks the first launch of the application.
     */
    /*package*/ static void trackFirstBoot(Context context) {
        Logger.d(className, "invoke trackFirstBoot()");
        if (isDisabled()) {
            return;
        }
        Map params = new DeviceParamsBuilder().buildDeviceParams(IdUtils.randomId(), context);
        AnalyticsUploader.saveNewUser(new JSONObject(params));

        LasSdk.getEventuallyQueue().cancel();
    }

    /**
     * Track a parameter-less custom event.
     *
     * @param eventId Identifier for event.
     */
    public static void trackEvent(String eventId) {
        trackEvent(eventId, 0, null);
    }

    /**
     * Track a custom event and attach custom information.
     * @param eventId Identifier for event.
     * @param value value attached to the event
     * @param params Map of information associated with the event
     */
    public static void trackEvent(String eventId, long value, Map params) {
        // Rejects an invalid eventId before anything is built or stored.
        Validator.requireField(eventId, "eventId");
        if (isDisabled()) {
            return;
        }

        // The timestamp is taken at call time, in milliseconds since the epoch.
        Map map = eventParamsBuilder.buildEventParams(IdUtils.randomId(), LasSdk.getAppContext(),
                eventId, value, new Date().getTime(),
                params);
        AnalyticsUploader.saveCustomEvent(new JSONObject(map));

        eventCount.incrementAndGet();
        // With the default threshold of 1, every event triggers cancel() on the queue and resets
        // the counter to 0.
        if (eventCount.get() >= flushThreshold ) {
            LasSdk.getEventuallyQueue().cancel();
            eventCount.set(0);
        }
    }

    /**
     * Turns tracking on or off. Tracking is enabled by default.
     *
     * @param enabled <b>true</b> to enable tracking, <b>false</b> to disable all tracking calls.
     *
     * @see #isEnabled()
     */
    public static void setEnabled(boolean enabled) {
        Analytics.enabled = enabled;
    }

    /**
     * Checks if tracking is enabled.
     *
     * @return Returns <b>true</b> if tracking is enabled.
     *
     * @see #setEnabled(boolean)
     */
    public static boolean isEnabled() {
        return enabled;
    }



    private static boolean isDisabled() {
        return !isEnabled();
    }

}
