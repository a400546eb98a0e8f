package unnamed;

import com.milanix.analytics.AnalyticsUploader;
import com.milanix.analytics.Logger;
import com.las.error.LasErrors;
import com.las.external.volley.u;

public class AnalyticsErrorListener implements u {

    final AnalyticsUploader manager;

    public AnalyticsErrorListener(AnalyticsUploader manager) {
        this.manager = manager;
    }

    @Override
    public void a(com.las.external.volley.aa error) {
        Logger.Log.i(AnalyticsUploader.getTag(), "fail to send analytics");
        Logger.Log.e(AnalyticsUploader.getTag(), LasErrors.fromVolleyError(error).getMessage());
    }

}
