/*
 * Sends real requests from HttpClientWrapper to local servers and checks what it reports to native
 * through notifyResponse. The fields are status, body bytes, status message, joined cookies,
 * serialized headers and the callback id. A plain HTTP POST must report its full response. An
 * HTTPS GET to a self-signed, unpinned server must fail with status 0 and empty fields. Responses
 * arrive asynchronously, so awaitCall polls the NativeCalls log.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.util.Collections;

import nativestandin.NativeCalls;

import org.cocos2dx.lib.LocalServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HttpClientWrapperTest {

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, and returns the first call with the
     * prefix; on timeout the error lists every call seen.
     */
    static String awaitCall(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (String call : NativeCalls.calls()) if (call.startsWith(prefix)) return call;
            Thread.sleep(50);
        }
        throw new AssertionError("no " + prefix + " in " + NativeCalls.calls());
    }

    @Test
    public void reportsStatusBodyCookiesAndHeadersOfALocalRequest() throws Exception {
        NativeCalls.load();
        NativeCalls.clear();
        HttpServer server = LocalServers.http();
        try {
            new HttpClientWrapper(RuntimeEnvironment.getApplication()).postAsync(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/", "hi".getBytes(),
                    Collections.singletonMap("X-Test", "1"), 5, false, 7);
            String call = awaitCall("HttpClientWrapper.notifyResponse[");
            // "ok POST" as bytes, the joined cookies, the serialized headers and the callback id
            assertTrue(call, call.startsWith("HttpClientWrapper.notifyResponse[200, [111, 107, 32, 80, 79, 83, 84], OK, a=1, "));
            // Header names are compared in lower case so the check holds whatever case the server
            // or client uses for Set-Cookie.
            assertTrue(call, call.toLowerCase().contains("\nset-cookie: a=1\n") && call.endsWith(", 7]"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aSecureRequestToAnUnpinnedServerIsRefused() throws Exception {
        NativeCalls.load();
        NativeCalls.clear();
        HttpsServer server = LocalServers.https(LocalServers.selfSignedKeyStore());
        try {
            // Here the fifth argument is true where the plain request passed false, and the
            // refused connection must still report.
            new HttpClientWrapper(RuntimeEnvironment.getApplication()).getAsync(
                    "https://127.0.0.1:" + server.getAddress().getPort() + "/", null, Collections.emptyMap(), 5, true, 8);
            String call = awaitCall("HttpClientWrapper.notifyResponse[");
            // A refused connection reports status 0, an empty body array and empty message,
            // cookies and headers, followed by callback id 8.
            assertTrue(call, call.startsWith("HttpClientWrapper.notifyResponse[0, [], ") && call.endsWith(", , , 8]"));
        } finally {
            server.stop(0);
        }
    }
}
