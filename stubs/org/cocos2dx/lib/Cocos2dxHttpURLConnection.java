/* Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxHttpURLConnection (not the real engine) with
   the game's provider hook: the engine's connections open through the installed provider. */
package org.cocos2dx.lib;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Cocos2dxHttpURLConnection {

    public interface HttpURLConnectionProvider {
        HttpURLConnection openURL(String linkUrl) throws IOException;
    }

    private static HttpURLConnectionProvider sProvider = null;

    public static void setHttpConnectionProvider(HttpURLConnectionProvider provider) {
        sProvider = provider;
    }

    /** What the engine's C++ side calls to open each HTTP connection. */
    public static HttpURLConnection createHttpURLConnection(String linkURL) throws IOException {
        return sProvider != null ? sProvider.openURL(linkURL) : (HttpURLConnection) new URL(linkURL).openConnection();
    }
}
