/*
 * Main-thread side of EventBus delivery. A message with what equal to 1 carries a Pair of a value
 * and a listener set, and each listener's onFailure is called with that value on this handler's
 * looper thread. Any other message code raises an AssertionError.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import java.util.Set;

public final class DispatchHandler extends Handler {
    public DispatchHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message inputMessage) {
        switch(inputMessage.what) {
            case 1:
                Pair e = (Pair)inputMessage.obj;

                // Iterates the very set object placed in the Pair, so changes made to that set
                // before the message is handled are visible here.
                for (com.milanix.analytics.Callback l : (Set<com.milanix.analytics.Callback>) e.second) {
                    l.onFailure(e.first);
                }

                return;
            default:
                throw new AssertionError("unknown message");
        }
    }
}
