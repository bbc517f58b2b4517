/*
 * Sends Cocos2d-x HTTP requests for registered hosts through TFGSecureUrlConnection, and all other
 * requests through a plain URL.openConnection. configureSSLPinning installs a provider with
 * Cocos2dxHttpURLConnection, at most once, and then registers the host of the given URL. On each
 * openURL the provider looks the request's host up in the shared static set to choose the
 * connection type.
 */
package com.cyrator.blockcraft.jni;

import com.eldatec.libs.secnet.TFGSecureUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHttpURLConnection;

public class LegacySecureClient {

    private static Cocos2dxHttpURLConnection.HttpURLConnectionProvider provider;
    private static Set<String> secureDomains = new HashSet<String>();

    public static void configureSSLPinning(String url) {
        setupProvider();
        addSecureDomain(url);
    }

    public static void addSecureDomain(String url) {
        secureDomains.add(getDomain(url));
    }

    public static boolean isSecureDomain(String url) {
        return secureDomains.contains(getDomain(url));
    }

    private static void setupProvider(){
        // Because of this guard, only the first call creates and registers the provider; later
        // calls just add hosts to the set that the same provider reads.
        if (provider == null) {
            provider = new Cocos2dxHttpURLConnection.HttpURLConnectionProvider() {
                @Override
                public HttpURLConnection openURL(String u) throws IOException {
                    if (isSecureDomain(u)){
                        return (HttpURLConnection) TFGSecureUrlConnection.getSecureURLConnection(Cocos2dxActivity.getContext(), u);
                    }
                    else {
                        return (HttpURLConnection)(new URL(u)).openConnection();
                    }
                }
            };
            Cocos2dxHttpURLConnection.setHttpConnectionProvider(provider);
        }
    }

    /**
     * getHost drops the scheme, port and path, so http and https URLs for one host map to the same
     * entry.
     */
    private static String getDomain(String url){
        try {
            URL uri = new URL(url);
            return uri.getHost();
        } catch (MalformedURLException e) {
            return "";
        }
    }
}
