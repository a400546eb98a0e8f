/*
 * Reads the stored locale preference, falling back to the device country when none is stored, and
 * pairs it with the app's version name to send a parameter request whose result goes to a
 * LocaleParamsCallback. saveLocale writes the same preference key that loadLocale reads, so a
 * saved locale replaces the country fallback on the next load.
 */
package com.milanix.analytics;

import android.text.TextUtils;

import unnamed.LocaleParamsCallback;
import unnamed.CommandType;
import unnamed.ParamsRequest;
import com.las.callback.Callback;
import com.las.core.DeviceInfo;
import com.las.core.PackageUtils;
import com.las.core.PrefsUtils;

public final class LocaleManager {

    private static final String className = LocaleManager.class.getName();

    private LocaleManager() {
    }

    public static void loadLocale() {
        String locale = PrefsUtils.getString(LasSdk.getAppContext(), LasSdk.getConfigName(), "param_locale", DeviceInfo.getCountry());
        String appVersion = PackageUtils.getVersionName(LasSdk.getAppContext());
        // A missing locale or version name means no request is made at all.
        if (TextUtils.isEmpty(locale) || TextUtils.isEmpty(appVersion)) {
            return;
        }
        fetchLocale(appVersion, locale, new LocaleParamsCallback());
    }

    public static void saveLocale(String locale) {
        PrefsUtils.putString(LasSdk.getAppContext(), LasSdk.getConfigName(), "param_locale", locale);
    }

    public static void fetchLocale(String appVersion, String locale, Callback callback) {
        // The request is built with the OBSERVER command type; the callback receives the outcome.
        new ParamsRequest(CommandType.OBSERVER, appVersion, locale).execute(callback);
    }

    public static String getClassName() {
        return className;
    }
}
