package com.bravavo.ilsalib.b.b;

import android.content.Context;

import com.bravavo.ilsalib.ilsautils.prefs.PrefUtils;

public class CloudAccount {
    private static String accessToken;
    private static String appId;

    public static boolean enabled = false;

    public static String getAppId() {
        return appId;
    }

    /**
     * Caches the token once it is non-empty; while null or empty, every call rereads preferences
     * and gets "" if nothing is stored.
     */
    public static String getAccessToken(Context context) {
        if (accessToken == null || accessToken.equals("")) {
            accessToken = PrefUtils.getString(context, "sp_zcloud", "access_token_no_login", "");
        }
        return accessToken;
    }


}
