package testsupport;

import cloudstub.CloudServer;

/** Starts the cloud server stand-in and points the app's base URL settings at it. */
public final class Cloud {
    private Cloud() {}

    public static CloudServer start(String appId, String clientKey) throws Exception {
        CloudServer server = new CloudServer(appId, clientKey);
        server.start();
        System.setProperty("las.api.url", server.getBaseUrl() + "/2.0");
        System.setProperty("las.track.url", server.getBaseUrl() + "/2.0/ana/at");
        System.setProperty("cloudy.params.url", server.getBaseUrl() + "/1.0/cparams");
        return server;
    }
}
