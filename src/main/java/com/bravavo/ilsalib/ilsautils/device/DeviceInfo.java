/*
 * Describes the screen from the system resources' display metrics, which need no app context.
 */
package com.bravavo.ilsalib.ilsautils.device;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DeviceInfo {

    /**
     * Screen size and density, e.g. "1080x1920 480dpi".
     */
    public static String getDeviceMetric() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels + " " + metrics.densityDpi + "dpi";
    }
}
