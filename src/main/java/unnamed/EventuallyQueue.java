/*
 * Wraps a private EventBus that uses the single channel "eventually". flush and add register
 * listeners on that channel, and cancel dispatches a null value to them.
 */
package unnamed;

import com.milanix.analytics.AnalyticsUploader;
import com.milanix.analytics.EventBus;
import com.milanix.analytics.Callback;

public class EventuallyQueue {
    private EventBus queue = new EventBus();

    public EventuallyQueue() {
    }

    public void flush() {
        // Each call registers a new AnalyticsUploader instance, so repeated flushes add more
        // listeners.
        this.add(new AnalyticsUploader());
    }

    public void add(Callback listener) {
        this.queue.addListener("eventually", listener);
    }

    public void cancel() {
        this.queue.dispatch("eventually", null);
    }
}
