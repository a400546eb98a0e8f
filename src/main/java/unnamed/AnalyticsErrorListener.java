/*
 * Logs a failed analytics upload as an info line, then logs the message of the LasException that
 * LasErrors.fromVolleyError builds from the Volley error; nothing is retried and no cache entry
 * changes.
 */
package unnamed;

import com.milanix.analytics.AnalyticsUploader;
import com.milanix.analytics.Logger;
import com.las.error.LasErrors;
import com.android.volley.Response.ErrorListener;

public class AnalyticsErrorListener implements ErrorListener {

    final AnalyticsUploader manager;

    public AnalyticsErrorListener(AnalyticsUploader manager) {
        this.manager = manager;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Logger.i(AnalyticsUploader.getTag(), "fail to send analytics");
        Logger.error(AnalyticsUploader.getTag(), LasErrors.fromVolleyError(error).getMessage());
    }

}
