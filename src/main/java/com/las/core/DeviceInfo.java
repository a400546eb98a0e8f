/*
 * Static getters that read the default locale, Build constants, secure settings and system
 * services at call time. Nothing is cached, so values follow locale or network changes. The
 * methods that take a Context need it only to reach system services and resources.
 */
package com.las.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * What the analytics records tell about the device.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** "wifi", "mobile", "other" or "none". */
    public static String getNetworkClass(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both lead to "none" below.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        int type = info.getType();
        // Only TYPE_WIFI and TYPE_MOBILE are named; ethernet, bluetooth or VPN networks all come
        // back as "other".
        return type == ConnectivityManager.TYPE_WIFI ? "wifi" : type == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the device has no telephony service.
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    /** Width x height in pixels, e.g. "480x800". */
    public static String getScreenSize(Context context) {
        // Uses the app's resources, so the size follows the current orientation. For example, a
        // 480x800 phone turned sideways reports "800x480".
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
