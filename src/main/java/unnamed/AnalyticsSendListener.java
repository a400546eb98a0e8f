package unnamed;

import com.milanix.analytics.AnalyticsUploader;
import com.milanix.analytics.Logger;
import com.las.error.LasException;
import com.las.external.volley.v;

import java.util.List;

import org.json.JSONObject;

public class AnalyticsSendListener implements v<JSONObject> {

    final AnalyticsUploader manager;
    final AbstractCommand request;
    final List events;

    public AnalyticsSendListener(AnalyticsUploader manager, AbstractCommand request, List events) {
        this.manager = manager;
        this.request = request;
        this.events = events;
    }

    @Override
    public void a(JSONObject response) {

        try {
            request.handleResponse(response);
            Logger.Log.i(AnalyticsUploader.getTag(), "send analytics successfully");
            AnalyticsUploader.getAnalyticsCache().removeEvents(events);
        } catch (LasException e) {
            Logger.Log.i(AnalyticsUploader.getTag(), "fail to send analytics");
            Logger.Log.e(AnalyticsUploader.getTag(), e.getMessage());

            // Only code 400 drops the events after a failure.
            if (e.getCode() == 400) {
                Logger.Log.i(AnalyticsUploader.getTag(), "fail to send analytics");
                AnalyticsUploader.getAnalyticsCache().removeEvents(events);
            }
        }
    }

}
