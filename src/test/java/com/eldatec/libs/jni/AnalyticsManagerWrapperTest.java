/*
 * Runs the analytics wrapper against a local HTTP endpoint that queues each uploaded JSON body for
 * the test to poll. Before each test the server starts on a free port, SessionManager.host points
 * at it, and resetTopaz clears analytics state. After each test the server stops and host is
 * cleared. The first test follows events from before the session through replay, the session-start
 * upload and the session end caused by stopping the activity. The second checks that a one-time
 * event waits in the saved list. savedEvents reads the wrapper's private list by reflection.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.bootstrap.SessionManager;

import com.cyrator.blockcraft.AppActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import nativestandin.NativeCalls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerWrapperTest {
    private HttpServer server;
    private final LinkedBlockingQueue<JSONObject> uploads = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", exchange -> {
            // Runs on the server thread: the body is parsed and queued, and a parse failure
            // becomes RuntimeException.
            try (InputStream in = exchange.getRequestBody()) {
                uploads.add(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        SessionManager.host = "http://127.0.0.1:" + server.getAddress().getPort();
        com.eldatec.libs.analytics.AnalyticsManagerTest.resetTopaz();
    }

    @After
    public void stopServer() {
        server.stop(0);
        SessionManager.host = null;
    }

    @Test
    public void eventsBeforeTheSessionWaitOnlyWithConsent() throws Exception {
        NativeCalls.load();
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        AnalyticsManagerJNI wrapper = CoreActivity.getAnalyticsManager();
        // Events sent before enableSession are dropped; after it they are saved until
        // startSession. The attribute mapped here is later checked as "level" in the upload
        // header.
        wrapper.sendEvent("dropped");
        wrapper.enableSession();
        wrapper.sendEvent("kept");
        wrapper.mapAttribute("level", "7".getBytes(StandardCharsets.UTF_8));
        wrapper.startSession("flurry", null, null, "player");
        shadowOf(Looper.getMainLooper()).idle();
        // The replay thread has sent "kept" once the saved list is empty.
        List<?> saved = savedEvents(wrapper);
        // The replay thread empties the list, so it is read under the list's own lock every 10 ms.
        // The loop fails after 10 s.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(10)) {
            synchronized (saved) {
                if (saved.isEmpty()) break;
            }
            assertTrue("saved events not replayed", System.currentTimeMillis() < end);
        }
        List<String> names = new ArrayList<>();
        JSONObject header = null;
        // The session start is uploaded as the session opens.
        JSONObject start = uploads.poll(10, TimeUnit.SECONDS);
        JSONArray first = start.getJSONArray("records");
        assertEquals("session_start", first.getJSONObject(0).getString("type"));
        for (int i = 1; i < first.length(); i++) {
            names.add(first.getJSONObject(i).optString("name"));
        }
        wrapper.sendEvent("live");
        // The app leaving the foreground closes the session.
        app.pause().stop();
        // Reads uploads until one holds a session_end record, keeping every record name seen and
        // the last header. Each poll waits up to 10 s, and a timeout fails the test.
        for (boolean ended = false; !ended; ) {
            JSONObject upload = uploads.poll(10, TimeUnit.SECONDS);
            assertNotNull("no upload reached the endpoint", upload);
            header = upload.getJSONObject("header");
            JSONArray records = upload.getJSONArray("records");
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                ended |= "session_end".equals(record.getString("type"));
                names.add(record.optString("name"));
            }
        }
        assertTrue(names.toString(), names.contains("kept") && names.contains("live"));
        assertFalse(names.contains("dropped"));
        // The bytes of "7" passed to mapAttribute come back as the string "7".
        assertEquals("7", header.getString("level"));
    }

    @Test
    public void oneTimeEventWithParamsBeforeTheSessionWaits() throws Exception {
        NativeCalls.load();
        Robolectric.buildActivity(AppActivity.class).setup();
        AnalyticsManagerJNI wrapper = CoreActivity.getAnalyticsManager();
        wrapper.enableSession();
        Map<String, byte[]> params = new HashMap<>();
        params.put("level", "7".getBytes(StandardCharsets.UTF_8));
        wrapper.sendOneTimeEvent("tutorial_done", params);
        // The session is enabled but not started, so the event and its parameters wait as one
        // saved entry.
        assertEquals(1, savedEvents(wrapper).size());
    }

    /** The wrapper's list of events held back until a session starts. */
    private static List<?> savedEvents(AnalyticsManagerJNI wrapper) throws Exception {
        // The returned List<?> is the wrapper's own object, which the first test locks on while
        // the replay thread changes it.
        java.lang.reflect.Field field = wrapper.getClass().getDeclaredField("savedEvents");
        field.setAccessible(true);
        return (List<?>) field.get(wrapper);
    }
}
