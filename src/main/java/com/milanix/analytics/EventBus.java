/*
 * Keeps listeners grouped by event type and delivers events away from the calling thread through a
 * single-thread executor. A handler on the main looper is also available.
 */
package com.milanix.analytics;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DispatchHandler;
import unnamed.EventDispatchTask;

public class EventBus {
    public static final Handler mainHandler;
    private static volatile ExecutorService executor;

    static {
        mainHandler = new DispatchHandler(Looper.getMainLooper());
    }

    private Map listeners = new ConcurrentHashMap();

    public EventBus() {
        executor = Executors.newSingleThreadExecutor();
    }

    public void addListener(String eventType, Callback listener) {
        // Registration is serialized on the map, so two callers adding to the same new type cannot
        // each create a set and lose a listener.
        synchronized (listeners) {
            Set listenerList;
            if (listeners.containsKey(eventType)) {
                listenerList = (Set) listeners.get(eventType);
                listenerList.add(listener);
            } else {
                listenerList = new HashSet();
                listenerList.add(listener);
            }
            listeners.put(eventType, listenerList);
        }
    }

    public void dispatch(String eventType, Object result) {
        // One task is queued for every registered event type, not only for eventType, and each
        // task gets that entry plus the dispatched type and result. The single-thread executor
        // runs the tasks one at a time in queue order.
        Iterator entries = listeners.entrySet().iterator();
        while (entries.hasNext()) {
            executor.execute(new EventDispatchTask(this,(Map.Entry) entries.next(), eventType, result));
        }
    }
}
