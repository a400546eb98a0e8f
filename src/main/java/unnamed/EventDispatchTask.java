/*
 * Delivers one value to the listener set of a single map entry, but only when the entry's key
 * equals the target key. Listeners get onReceive on whichever thread runs this task. The value and
 * the set are then posted as message 1 to EventBus.mainHandler, where DispatchHandler calls
 * onFailure on each listener.
 */
package unnamed;

import android.util.Pair;

import java.util.Map;
import java.util.Set;

import com.milanix.analytics.EventBus;
import com.milanix.analytics.Callback;

public class EventDispatchTask implements Runnable {
    final EventBus bus;
    final Map.Entry entry;
    final String key;
    final Object value;

    public EventDispatchTask(EventBus bus, Map.Entry entry, String key, Object value) {
        this.bus = bus;
        this.entry = entry;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        if(((String)this.entry.getKey()).equals(this.key)) {
            for (Callback l : (Set<Callback>) this.entry.getValue()) {
                l.onReceive(this.value);
            }

            // hand the listeners over to the main thread
            EventBus.mainHandler.obtainMessage(1, new Pair(this.value, this.entry.getValue())).sendToTarget();
        }

    }
}
