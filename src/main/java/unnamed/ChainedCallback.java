/*
 * Stores a successfully retrieved CloudConfig, then forwards the same config and error to the next
 * callback if there is one.
 */
package unnamed;

import com.milanix.analytics.CloudConfig;
import com.las.callback.ConfigCallback;
import com.las.error.LasException;

public final class ChainedCallback extends ConfigCallback {
    final ConfigCallback next;

    public ChainedCallback(ConfigCallback next) {
        this.next = next;
    }

    @Override
    public void onSuccess(CloudConfig retrievedConfig, LasException e) {
        if(e == null) {
            // This runs before forwarding, so the next callback is called only after persist
            // returns.
            CloudConfig.persist(retrievedConfig);
        }

        if(this.next != null) {
            this.next.onComplete(retrievedConfig, e);
        }

    }
}
