/*
 * Routes the cocos2d-x HTTP client's connections by host. Registered hosts get a connection from
 * TFGSecureUrlConnection, and all other hosts get a plain URL.openConnection. configureSSLPinning
 * installs the provider once and records a host. The static host set is read on every openURL, so
 * hosts added later take effect for later requests.
 */
package org.cocos2dx.cpp.jni;

import android.content.Context;

import com.eldatec.libs.secnet.TFGSecureUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHttpURLConnection;

public class SecureNetworkingJNI {

    private static Cocos2dxHttpURLConnection.HttpURLConnectionProvider provider;
    private static Set<String> secureDomains = new HashSet<String>();

    public static void configureSSLPinning(String baseUrl) {
        SecureNetworkingJNI.setupProvider();

        SecureNetworkingJNI.addSecureDomain(baseUrl);
    }

    public static void addSecureDomain(String url) {
        String domain = SecureNetworkingJNI.getDomain(url);
        SecureNetworkingJNI.secureDomains.add(domain);
    }

    public static boolean isSecureDomain(String url) {
        String domain = SecureNetworkingJNI.getDomain(url);
        return SecureNetworkingJNI.secureDomains.contains(domain);
    }

    private static String getDomain(String url) {
        String domain = "";

        try {
            URL linkUrl = new URL(url);
            domain = linkUrl.getHost();
        } catch (MalformedURLException e) {
            // Malformed URL: return an empty domain
        }

        return domain;
    }

    private static void setupProvider() {
        // The null check means repeated configure calls only add domains rather than replacing the
        // installed provider.
        if (SecureNetworkingJNI.provider == null) {
            SecureNetworkingJNI.provider = new Cocos2dxHttpURLConnection.HttpURLConnectionProvider() {

                @Override
                public HttpURLConnection openURL(final String linkUrl) throws IOException {
                    HttpURLConnection connection;

                    if (SecureNetworkingJNI.isSecureDomain(linkUrl)) {
                        Context context = Cocos2dxActivity.getContext();
                        // The cast assumes the returned object is an HttpURLConnection; if it is
                        // not, a ClassCastException reaches the caller.
                        connection = (HttpURLConnection) TFGSecureUrlConnection.getSecureURLConnection(context, linkUrl);
                    } else {
                        URL url = new URL(linkUrl);
                        connection = (HttpURLConnection) url.openConnection();
                    }

                    return connection;
                }
            };

            Cocos2dxHttpURLConnection.setHttpConnectionProvider(SecureNetworkingJNI.provider);
        }
    }
}
