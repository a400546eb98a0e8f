/*
 * Builds the field map for one analytics event from fixed app and device fields, the event id, and
 * the caller's count, timestamp and attributes. Optional fields are added only when present, so
 * the set of keys can differ from one event to the next.
 */
package unnamed;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.milanix.analytics.CloudUser;
import com.milanix.analytics.Installation;
import com.milanix.analytics.LasSdk;
import com.las.core.DeviceInfo;
import com.las.core.PackageUtils;

public class EventParamsBuilder extends TimeConverter {
    public Map buildEventParams(String uuid, Context ctx, String eventId, long count, long timestamp, Map attributes) {
        Map data = new HashMap();
        data.put("uuid", uuid);
        data.put("appId", LasSdk.getAppId());
        data.put("national", DeviceInfo.getCountry());
        data.put("eventId", eventId);
        data.put("os", DeviceInfo.getPlatform());
        String userId = CloudUser.currentObjectId();
        // userId appears only when CloudUser has a current object id.
        if(userId != null) {
            data.put("userId", userId);
        }

        // A count of zero or less leaves out the count field entirely.
        if(count > 0L) {
            data.put("count", count);
        }

        data.put("appUserId", Installation.currentInstallId());
        Date createTime = Installation.currentCreateTime();
        if(createTime != null) {
            data.put("userCreateTime", createTime);
        }

        data.put("channel", Installation.currentChannel());
        data.put("appVersion", PackageUtils.getVersionName(ctx));
        // The timestamp is passed through the inherited toSeconds helper rather than stored as
        // given.
        data.put("timestamp", toSeconds(timestamp));
        // Attributes are nested as one JSONObject under attrs; a null or empty map adds nothing.
        if(attributes != null && !attributes.isEmpty()) {
            JSONObject json = new JSONObject(attributes);
            data.put("attrs", json);
        }

        return data;
    }
}
