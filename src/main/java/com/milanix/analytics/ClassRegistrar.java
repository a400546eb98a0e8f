package com.milanix.analytics;

import com.las.external.auth.provider.ExternalAuthProvider;

public final class ClassRegistrar {
    private static ExternalAuthProvider sdkHolder;

    static {
        // Runs once, when the class is loaded, so the provider is registered before register() or
        // matches() can run.
        if (sdkHolder == null) {
            sdkHolder = new ExternalAuthProvider();
        }
        CloudUser.registerProvider(sdkHolder);
    }

    static void register(Class c) {
        // Links the given class to this provider's auth type and handler.
        CloudUser.linkAuthData(c, sdkHolder.getProvider(), sdkHolder.getAuthHandler());
    }

    public static boolean matches(CloudUser user) {
        // True when the user's cached result contains this provider's auth type key.
        return user.getAuthProviders().contains(sdkHolder.getProvider().getName());
    }
}
