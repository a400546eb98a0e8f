/*
 * Timer task whose only work on each run is reloading the locale through LocaleManager.
 */
package unnamed;

import java.util.TimerTask;

import com.milanix.analytics.LocaleManager;

public final class FlushTask extends TimerTask {
    public FlushTask() {
    }

    @Override
    public void run() {
        LocaleManager.loadLocale();
    }
}
