/*
 * Stand-in (not Google's library): Google Cloud Messaging's client, which the SDK's push registration
 * (unnamed.RegisterTask) calls and which no registry serves. register() hands out a fresh
 * registration id for the sender ids, as the service would.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** A new registration id of this device for the senders. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        // No network call is made, and every call yields a new random id; the real client contacts
        // the service and throws when it is unreachable.
        return "APA91" + UUID.randomUUID().toString().replace("-", "");
    }
}
