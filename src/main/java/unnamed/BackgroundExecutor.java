/*
 * Holds one cached thread pool; init is synchronized and creates it only on the first call, so
 * repeated inits keep the same pool.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's pool for work off the main thread, made once at LasSdk.init.
 */
public final class BackgroundExecutor {
    private static ExecutorService executor;

    private BackgroundExecutor() {
    }

    public static synchronized void init() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }
}
