/*
 * Runs AnalyticsManager with Topaz against a local HttpServer on a free port, whose /events
 * handler keeps each batch's header and queues its records. SessionManager.host points sessions at
 * that server. resetTopaz clears the static Topaz state so each test opens a fresh session. The
 * test waits for session_start, then sends events, grants consent and ends the session. It reads
 * records up to session_end to check that the early event is replayed, sendEventOnce delivers
 * once, consent is recorded and the header has the right fields.
 */
package com.eldatec.libs.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.bootstrap.SessionManager;
import app.bootstrap.TopazState;

import com.eldatec.libs.gdpr.GDPRHelper;

import com.localytics.android.SupportedPlatforms;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
    private HttpServer server;
    private final LinkedBlockingQueue<JSONObject> records = new LinkedBlockingQueue<>();
    private JSONObject lastHeader;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // Runs on the server's thread; records go into a blocking queue so the test thread
                // can wait for them.
                JSONObject body = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                lastHeader = body.getJSONObject("header");
                JSONArray batch = body.getJSONArray("records");
                for (int i = 0; i < batch.length(); i++) {
                    records.add(batch.getJSONObject(i));
                }
            } catch (Exception e) {
                // Parse errors are rethrown before any response is sent, so this handler never
                // sends a 200 for a malformed body.
                throw new RuntimeException(e);
            }
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        SessionManager.host = "http://127.0.0.1:" + server.getAddress().getPort();
        resetTopaz();
    }

    /** Topaz state is static and outlives a test class: let its thread finish, then drop the old session. */
    public static void resetTopaz() throws InterruptedException {
        // A task posted now runs only after the tasks already queued on TopazState.handler, so its
        // countdown shows that earlier Topaz work has finished.
        CountDownLatch drained = new CountDownLatch(1);
        TopazState.handler.post(drained::countDown);
        // Fails if the Topaz thread has not reached the task within 10 seconds.
        assertTrue(drained.await(10, TimeUnit.SECONDS));
        TopazState.sessionTracker = null;
        SessionManager.current = null;
    }

    @After
    public void stopServer() {
        server.stop(0);
        SessionManager.host = null;
    }

    /**
     * Skips records of other types; fails if any single poll gets no record within 10 seconds.
     */
    private JSONObject next(String type) throws Exception {
        while (true) {
            JSONObject record = records.poll(10, TimeUnit.SECONDS);
            assertNotNull("no " + type + " record reached the endpoint", record);
            if (type.equals(record.getString("type"))) {
                return record;
            }
        }
    }

    @Test
    public void sessionStartAndEventsReachTopazWithHeader() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsManager manager = AnalyticsManager.init(activity, null)
                .withTopaz(true).withPlatform(SupportedPlatforms.GOOGLE).finishInit();
        // Every header sent after this should carry player p1; only the last header received is
        // checked.
        manager.addHeaderModifier(header -> header.put("player", "p1"));
        // Sent before the session opens: kept and replayed once it starts.
        manager.sendEvent("early", Collections.singletonMap("k", "v"));
        shadowOf(Looper.getMainLooper()).idle();

        next("session_start");
        // Polls every 10 ms until events report started, failing after 10 seconds, so the events
        // below go into a started session.
        for (long end = System.currentTimeMillis() + 10000; !manager.getEvents().getStarted(); Thread.sleep(10)) {
            assertTrue("events not started", System.currentTimeMillis() < end);
        }

        manager.sendEventOnce("tutorial");
        // A repeated call for the same name; the count below expects a single tutorial record.
        manager.sendEventOnce("tutorial");
        new GDPRHelper.Builder(activity).build().grantConsent();
        manager.sendEvent("after");
        manager.endSession(activity);
        int tutorials = 0;
        boolean after = false;
        String early = null;
        String consent = null;
        // next finds the first event record and skips other types; after that, every record is
        // read directly until session_end.
        for (JSONObject record = next("event"); ; record = records.poll(10, TimeUnit.SECONDS)) {
            assertNotNull(record);
            if ("session_end".equals(record.getString("type"))) {
                break;
            }
            tutorials += "tutorial".equals(record.optString("name")) ? 1 : 0;
            after |= "after".equals(record.optString("name"));
            if ("UserDataConsent".equals(record.optString("name"))) {
                consent = record.getJSONObject("params").getString("type");
            }
            if ("early".equals(record.optString("name"))) {
                early = record.getJSONObject("params").getString("k");
            }
        }
        assertEquals("v", early);
        assertEquals("AdvertisingIDForTargetedAds", consent);
        assertEquals(1, tutorials);
        assertTrue(after);
        // lastHeader belongs to the final batch, so the modifier and the platform must still be
        // present at session end.
        assertEquals("p1", lastHeader.getString("player"));
        assertEquals("GOOGLE", lastHeader.getString("platform"));
    }
}
