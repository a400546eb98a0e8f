/*
 * Loops until the condition holds: it runs every due main-looper task, tests the condition, and
 * fails once the real-time deadline has passed; otherwise it sleeps 5 ms so background threads can
 * post. A 5000 ms timeout sets a deadline 5,000,000,000 ns ahead.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Idles the main looper (the test thread) until a reply posted from a background thread has run. */
public final class Waiting {
    private Waiting() {}

    public static void idleMainUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long deadline = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.nanoTime() > deadline) fail("timed out after " + timeoutMs + " ms");
            Thread.sleep(5);
        }
    }
}
