package com.eldatec.libs.secnet;

import android.content.Context;

import org.cocos2dx.lib.TFGPubKeyManager;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Opens URL connections whose HTTPS server must present one of the public keys pinned by
 * TFGPubKeyManager, on top of the system's certificate chain check.
 */
public class TFGSecureUrlConnection {

    public static URLConnection getSecureURLConnection(Context context, String link) throws IOException {
        URLConnection connection = new URL(link).openConnection();
        if (connection instanceof HttpsURLConnection) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{
                        new TFGPubKeyManager(Collections.<String>emptyList(), false)}, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return connection;
    }
}
