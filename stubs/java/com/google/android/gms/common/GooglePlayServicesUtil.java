/*
 * Stand-in (not Google's library): Google Play services' availability check, which the SDK's push
 * registration (unnamed.GcmRegistrar) calls and which no registry serves. The stand-in device has
 * Play services, so the check answers 0 (ConnectionResult.SUCCESS).
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /** 0 (SUCCESS): Play services are there and usable. */
    public static int isGooglePlayServicesAvailable(Context context) {
        // The context is never read, so every device gets 0, whereas Google's check inspects the
        // installed Play services.
        return 0;
    }

    /** Whether the user can fix the error: services missing (1), out of date (2), disabled (3) or invalid (9). */
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }
}
