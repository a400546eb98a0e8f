/*
 * Compares the start count that DataInit keeps against a threshold and fires a callback when it is
 * reached. init must run before getInstance is used. The check happens only inside start, so a
 * count reached later in the same run does not fire it.
 */
package com.bravavo.ilsalib.ilsautils.g;

import android.content.Context;

import com.bravavo.ilsalib.ilsautils.d.DataInit;

/**
 * Holds one trigger count and callback; getInstance returns null until init, and each init call
 * replaces the instance.
 */
public class CallbackManager {
    private static CallbackManager instance;

    private Context context;
    private int triggerCount;
    private Callback callback;

    private CallbackManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new CallbackManager(context);
    }

    public static CallbackManager getInstance() {
        return instance;
    }

    /**
     * Drops the trigger count and callback of an earlier start.
     */
    public void reset() {
        triggerCount = 0;
        callback = null;
    }

    /**
     * Calls back at once when the starts counted by DataInit have reached triggerCount.
     */
    public void start(int triggerCount, Callback callback) {
        this.triggerCount = triggerCount;
        this.callback = callback;
        // Fires when the count is at or above the threshold. For example, a count of 3 fires with
        // a trigger of 3 or 2 but not 5. A null callback keeps the count but never fires.
        if (this.callback != null && DataInit.getLaunchCount(context) >= this.triggerCount) {
            this.callback.onTrigger();
        }
    }
}
