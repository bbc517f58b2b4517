package org.cocos2dx.cpp.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cyrator.blockcraft.jni.LegacySecureClient;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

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

    private static String open(String url) throws Exception {
        return new String(Cocos2dxHttpURLConnection.createHttpURLConnection(url).getInputStream().readAllBytes());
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
