package org.cocos2dx.cpp.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cyrator.blockcraft.jni.LegacySecureClient;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;

import javax.net.ssl.SSLHandshakeException;

import org.cocos2dx.lib.Cocos2dxHttpURLConnection;
import org.cocos2dx.lib.LocalServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SecureNetworkingJNITest {

    /** Opens the URL as the engine's C++ side does (through JNI, which ignores Java access). */
    private static String open(String url) throws Exception {
        Method create = Cocos2dxHttpURLConnection.class.getDeclaredMethod("createHttpURLConnection", String.class);
        create.setAccessible(true);
        try {
            return new String(((HttpURLConnection) create.invoke(null, url)).getInputStream().readAllBytes());
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void pinnedProvidersRefuseAnUnpinnedSecureHostAndLetOtherHostsThrough() throws Exception {
        HttpsServer secure = LocalServers.https(LocalServers.selfSignedKeyStore());
        HttpServer plain = LocalServers.http();
        String secureUrl = "https://127.0.0.1:" + secure.getAddress().getPort() + "/";
        String plainUrl = "http://localhost:" + plain.getAddress().getPort() + "/";
        try {
            SecureNetworkingJNI.configureSSLPinning(secureUrl);
            for (int provider = 0; provider < 2; provider++) {
                try {
                    open(secureUrl);
                    fail("unpinned server accepted");
                } catch (SSLHandshakeException expected) {
                }
                assertEquals("ok GET", open(plainUrl));
                LegacySecureClient.configureSSLPinning(secureUrl);
            }
        } finally {
            secure.stop(0);
            plain.stop(0);
        }
    }
}
