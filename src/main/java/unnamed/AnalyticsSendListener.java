/*
 * Handles the server reply to an analytics upload. The command validates the reply, and the events
 * this request carried are removed from the analytics cache when the reply is accepted, or when
 * validation fails with code 400. Any other failure only logs and leaves the events in the cache.
 */
package unnamed;

import com.milanix.analytics.AnalyticsUploader;
import com.milanix.analytics.Logger;
import com.las.error.LasException;
import com.android.volley.Response.Listener;

import java.util.List;

import org.json.JSONObject;

public class AnalyticsSendListener implements Listener<JSONObject> {

    final AnalyticsUploader manager;
    final AbstractCommand request;
    final List events;

    public AnalyticsSendListener(AnalyticsUploader manager, AbstractCommand request, List events) {
        this.manager = manager;
        this.request = request;
        this.events = events;
    }

    @Override
    public void onResponse(JSONObject response) {

        try {
            request.handleResponse(response);
            Logger.i(AnalyticsUploader.getTag(), "send analytics successfully");
            AnalyticsUploader.getAnalyticsCache().removeEvents(events);
        } catch (LasException e) {
            Logger.i(AnalyticsUploader.getTag(), "fail to send analytics");
            Logger.error(AnalyticsUploader.getTag(), e.getMessage());

            // Only code 400 drops the events; any other error code keeps them cached.
            if (e.getCode() == 400) {
                Logger.i(AnalyticsUploader.getTag(), "fail to send analytics");
                AnalyticsUploader.getAnalyticsCache().removeEvents(events);
            }
        }
    }

}
