package com.milanix.analytics;

import com.las.external.auth.provider.ExternalAuthProvider;

public final class ClassRegistrar {
    private static ExternalAuthProvider authHandler;

    static {
        // Runs once, when the class is loaded, so the provider is registered before register() or
        // matches() can run.
        if (authHandler == null) {
            authHandler = new ExternalAuthProvider();
        }
        CloudUser.registerProvider(authHandler);
    }

    static void register(Class c) {
        // Links the given class to this provider's auth type and new anonymous auth data.
        CloudUser.linkAuthData(c, authHandler.getProvider(), authHandler.newAuthData());
    }

    public static boolean matches(CloudUser user) {
        // True when the user's cached result contains this provider's auth type key.
        return user.getAuthProviders().contains(authHandler.getProvider().getName());
    }
}
