/*
 * Checks TFGPubKeyManager as the only trust manager of a client TLS context. A connection to a
 * local self-signed HTTPS server succeeds when that server's public key is in the pinned list. The
 * handshake fails with a "Server public key not trusted" message when the list is empty.
 * LocalServers supplies the key store and server, and the server is stopped at the end.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.sun.net.httpserver.HttpsServer;

import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * Conscrypt is off, so the client handshake runs on the JDK's TLS stack rather than Conscrypt's.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TFGPubKeyManagerTest {

    private static String read(URLConnection connection) throws Exception {
        return new String(connection.getInputStream().readAllBytes());
    }

    /**
     * Each call builds a new context around its own pin list, so one request's pins never carry
     * into the next.
     */
    private static String get(String url, List<String> pinnedKeys) throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new TFGPubKeyManager(pinnedKeys, true)}, null);
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setSSLSocketFactory(context.getSocketFactory());
        return read(connection);
    }

    /**
     * Collects the message of the exception and of every cause below it. The check passes only if
     * the outer exception is an SSLHandshakeException and some message in the chain contains the
     * reason. The collected messages are shown on failure.
     */
    private static void assertRefused(Exception e, String reason) {
        String messages = "";
        for (Throwable t = e; t != null; t = t.getCause()) messages += t.getMessage() + "\n";
        assertTrue(messages, e instanceof SSLHandshakeException && messages.contains(reason));
    }

    @Test
    public void acceptsAPinnedKeyAndRefusesAnyOther() throws Exception {
        KeyStore keyStore = LocalServers.selfSignedKeyStore();
        HttpsServer server = LocalServers.https(keyStore);
        String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            // The pin is the Base64 text, without line breaks, of the public key's encoded form.
            // The key is read from the "local" alias that keytool created.
            String key = Base64.encodeToString(keyStore.getCertificate("local").getPublicKey().getEncoded(), Base64.NO_WRAP);
            assertEquals("ok GET", get(url, Collections.singletonList(key)));
            try {
                get(url, Collections.<String>emptyList());
                fail("unpinned key accepted");
            } catch (Exception e) {
                assertRefused(e, "Server public key not trusted");
            }
        } finally {
            // Runs even when an assertion fails, so the server never outlives the test; a delay of
            // 0 stops it at once.
            server.stop(0);
        }
    }
}
