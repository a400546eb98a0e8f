/*
 * Builds the device-description map sent with a report by combining the caller's uuid with values
 * read from LasSdk, Installation, DeviceInfo, PackageUtils and Versioned. Each call reads these
 * values fresh and returns a new mutable HashMap owned by the caller.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.milanix.analytics.Installation;
import com.milanix.analytics.LasSdk;
import com.milanix.analytics.Versioned;
import com.las.core.DeviceInfo;
import com.las.core.PackageUtils;

public class DeviceParamsBuilder extends TimeConverter {

    /**
     * Values are stored exactly as returned, so any of them may be null, which HashMap accepts.
     * Note that the install id goes under appUserId, the country under national and the screen
     * size under resolution.
     */
    public Map buildDeviceParams(String uuid, Context context) {
        Map dst = new HashMap();
        dst.put("uuid", uuid);
        dst.put("appId", LasSdk.getAppId());

        String country = DeviceInfo.getCountry();
        dst.put("national", country);
        String channel = Installation.currentChannel();
        dst.put("channel", channel);

        //device 相关
        String osType = DeviceInfo.getPlatform();
        dst.put("os", osType);

        String osVersion = DeviceInfo.getOsVersion();
        dst.put("osVersion", osVersion);

        String installId = Installation.currentInstallId();
        dst.put("appUserId", installId);

        String deviceId = DeviceInfo.getDeviceId(context);
        dst.put("deviceId", deviceId);

        String model = DeviceInfo.getModel();
        dst.put("deviceModel", model);

        String networkClass = DeviceInfo.getNetworkClass(context);
        dst.put("network", networkClass);

        String carrier = DeviceInfo.getCarrier(context);
        dst.put("carrier", carrier);

        String appVersion = PackageUtils.getVersionName(context);
        dst.put("appVersion", appVersion);

        String language = DeviceInfo.getLanguage();
        dst.put("language", language);

        String resolution = DeviceInfo.getScreenSize(context);
        dst.put("resolution", resolution);

        String sdkVersion = Versioned.version;
        dst.put("sdkVersion", sdkVersion);

        return dst;
    }

}
