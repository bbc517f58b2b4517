/*
 * Checks that SecureNetworkingJNI and LegacySecureClient follow the same pinning rule. Each is
 * pinned to an https URL with a port and a path, then asked about the same host under another path
 * and the default port (secure), and about a URL with a different host and the http scheme (not
 * secure).
 */
package org.cocos2dx.cpp.jni;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrator.blockcraft.jni.LegacySecureClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureNetworkingJNITest {

    @Test
    public void pinningCoversTheConfiguredHostOnAnyPortAndPathAndNoOtherHost() {
        SecureNetworkingJNI.configureSSLPinning("https://api.example.com:8443/v1");
        assertTrue(SecureNetworkingJNI.isSecureDomain("https://api.example.com/v2/items"));
        assertFalse(SecureNetworkingJNI.isSecureDomain("http://cdn.example.com/"));

        // The same inputs go to the legacy client. Each class is configured before it is queried,
        // so each pair of asserts checks that class's own pinning.
        LegacySecureClient.configureSSLPinning("https://api.example.com:8443/v1");
        assertTrue(LegacySecureClient.isSecureDomain("https://api.example.com/v2/items"));
        assertFalse(LegacySecureClient.isSecureDomain("http://cdn.example.com/"));
    }
}
