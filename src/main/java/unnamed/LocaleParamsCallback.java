/*
 * A callback that only logs, with the LocaleManager class name as tag. On success it logs the
 * number of parameters received at debug level; on failure it logs the exception's message as a
 * warning.
 */
package unnamed;

import java.util.List;

import com.milanix.analytics.LocaleManager;
import com.milanix.analytics.Logger;
import com.las.callback.Callback;
import com.las.error.LasException;

/**
 * Logs how the timed load of the cloud parameters went (ListFetchWithKeyTask has saved them).
 */
public class LocaleParamsCallback extends Callback<List> {
    @Override
    public void onComplete(List params, LasException e) {
        if (e == null) {
            Logger.d(LocaleManager.getClassName(), "[Params] loaded " + params.size());
        } else {
            Logger.w(LocaleManager.getClassName(), "[Params] not loaded: " + e.getMessage());
        }
    }
}
