/*
 * Caches the cloud app id and access token in static fields, fetches each lazily on first use, and
 * shares it with every caller in the process.
 */
package com.bravavo.ilsalib.b.b;

import android.content.Context;

import com.bravavo.ilsalib.ilsautils.prefs.PrefUtils;
import com.milanix.analytics.LasSdk;

public class CloudAccount {
    private static String accessToken;
    private static String appId;

    public static boolean enabled = false;

    /**
     * The cloud SDK's application id, kept once LasSdk.init has set it.
     */
    public static String getAppId() {
        if (appId == null) {
            appId = LasSdk.getAppId();
        }
        return appId;
    }

    /**
     * A null or empty cache triggers a fresh read through PrefUtils, so an empty stored token is
     * read again on every call.
     */
    public static String getAccessToken(Context context) {
        if (accessToken == null || accessToken.equals("")) {
            accessToken = PrefUtils.getString(context, "sp_zcloud", "access_token_no_login", "");
        }
        return accessToken;
    }


}
