/* Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxHttpURLConnection (not the real engine), with
   the game's hook: a provider, when set, opens every connection the engine's HTTP client makes. */
package org.cocos2dx.lib;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Cocos2dxHttpURLConnection {
    public interface HttpURLConnectionProvider {
        HttpURLConnection openURL(String linkURL) throws IOException;
    }

    private static HttpURLConnectionProvider provider;

    public static void setHttpConnectionProvider(HttpURLConnectionProvider p) {
        provider = p;
    }

    /** Called by the engine's HTTP client for each request. */
    static HttpURLConnection createHttpURLConnection(String linkURL) throws IOException {
        if (provider != null) {
            return provider.openURL(linkURL);
        }
        return (HttpURLConnection) new URL(linkURL).openConnection();
    }
}
