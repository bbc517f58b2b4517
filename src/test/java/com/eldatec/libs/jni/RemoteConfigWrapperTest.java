/*
 * Runs RemoteConfigWrapper against a local HTTP server that answers every /config request with a
 * fixed JSON body. The body holds one value and one A/B test. The tests check that native receives
 * the merged config and a success report. They also check that the joined test's group reaches the
 * Crashlytics log and that later requests carry the test's version. The server records each
 * request's query so the test can inspect it. RemoteConfigUrl.url points the wrapper at the server
 * for each test and is reset afterwards.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrator.blockcraft.AppActivity;
import com.eldatec.libs.remoteconfig.RemoteConfigUrl;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import nativestandin.NativeCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigWrapperTest {
    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, hence volatile.
     */
    private volatile String query;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back below when building the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            query = exchange.getRequestURI().getQuery();
            // coins is 5 here against a default of 1, and the test group is B at version 2 for
            // test "shop".
            byte[] body = ("{\"coins\":5,\"TFGABTests\":{\"tests\":[{\"name\":\"shop\",\"version\":2,\"group\":\"B\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The wrapper fetches from this URL, so it must be set before startSession.
        RemoteConfigUrl.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Resetting the static URL keeps this server's address out of other tests.
        RemoteConfigUrl.url = null;
    }

    /**
     * Wrapper callbacks are posted to the main looper, which Robolectric runs only when idled, so
     * each poll idles it first. It polls up to 200 times at 50 ms and returns the log whether or
     * not the call arrived; callers assert.
     */
    private List<String> awaitNative(String call) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (NativeCalls.calls().contains(call)) {
                break;
            }
            Thread.sleep(50);
        }
        return NativeCalls.calls();
    }

    @Test
    public void fetchMergesDefaultsReportsNativeAndJoinsTests() throws Exception {
        NativeCalls.load();
        NativeCalls.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
        // The analytics session is started first, as native code would do before remote config.
        CoreActivity.getAnalyticsManager().startSession("flurry", null, null, "player");
        // The JSON is the default config that the fetched values are merged over.
        CoreActivity.getRemoteConfig().startSession("{\"coins\":1,\"title\":\"hi\"}");

        List<String> calls = awaitNative("RemoteConfigWrapper.notifySuccess[]");
        assertTrue(calls.toString(), calls.contains("RemoteConfigWrapper.notifySuccess[]"));
        // The last notifyConfigUpdate is taken, since an update with defaults alone may come
        // before the fetched one.
        String update = calls.stream().filter(c -> c.startsWith("RemoteConfigWrapper.notifyConfigUpdate")).reduce((a, b) -> b).get();
        // The fetched value replaces its default; a key the server left out keeps the default.
        assertTrue(update, update.contains("\"coins\":5") && update.contains("\"title\":\"hi\""));
        // Every request must name the app's package in its query.
        assertTrue(query, query.contains("package=") );
        // The joined test's group reaches Crashlytics through onTestsHandled.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("FirebaseCrashlytics").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .anyMatch(l -> l.msg.contains("Received AbTest: shop, B")));
        // Later requests carry the joined test's version.
        NativeCalls.clear();
        CoreActivity.getRemoteConfig().forceUpdate();
        awaitNative("RemoteConfigWrapper.notifySuccess[]");
        // The joined test is now sent back as abt[shop]=2, its name and version.
        assertTrue(query, query.contains("abt[shop]=2"));
    }

    @Test
    public void defaultsMappedBeforeTheSessionAreReported() throws Exception {
        NativeCalls.load();
        NativeCalls.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
        CoreActivity.getAnalyticsManager().startSession("flurry", null, null, "player");
        // Native code maps its defaults first and starts the session afterwards.
        CoreActivity.getRemoteConfig().mapValue("lives", 3);
        CoreActivity.getRemoteConfig().startSession("{\"coins\":1}");

        List<String> calls = awaitNative("RemoteConfigWrapper.notifySuccess[]");
        String update = calls.stream().filter(c -> c.startsWith("RemoteConfigWrapper.notifyConfigUpdate")).reduce((a, b) -> b).orElse("");
        assertTrue(update, update.contains("\"lives\":3") && update.contains("\"coins\":5"));
    }
}
