/*
 * Runs OtlpAdsTelemetry against a local HTTP server. It checks that counted events flush as
 * metrics, are kept in a file spool while the collector returns errors, and are later sent by a
 * new instance built over the same spool directory. The helper starts each instance with an
 * identity before applying the config. Each instance's https collector address is redirected by
 * the client to the local server.
 */
package adsmanager.core.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adsmanager.core.LocalServer;
import adsmanager.core.analytics.FirebaseCrashReportContext;
import adsmanager.core.configuration.TelemetryConfig;
import adsmanager.core.internal.SystemClock;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtlpAdsTelemetryTest {
    /**
     * The temp directory is shared by every instance created in a test, which is what lets the
     * second instance adopt the first one's spool. Creating it can throw, hence the constructor's
     * declared exception.
     */
    private final File dir = Files.createTempDirectory("spool").toFile();

    public OtlpAdsTelemetryTest() throws Exception { }

    /** Telemetry whose https collector is reached on the local server (the transport's client rewrites the host). */
    private OtlpAdsTelemetry telemetry(LocalServer server) {
        HttpUrl local = HttpUrl.get(server.url());
        // The interceptor swaps the scheme to http and the host and port to the local server's,
        // keeping the path, so the metrics endpoint path still reaches the server.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(local.host()).port(local.port()).build())
                .build())).build();
        OtlpAdsTelemetry telemetry = new OtlpAdsTelemetry(null, new TelemetrySpool(dir, TelemetrySpool.MAX_BYTES),
                FirebaseCrashReportContext.INSTANCE, new OtlpHttpTransport(() -> client), new TelemetrySampler(0.0),
                SystemClock.INSTANCE, CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()), Dispatchers.getIO());
        telemetry.start(new TelemetryIdentity("game", "production", "android", "1.0"));
        telemetry.applyConfig(new TelemetryConfig(true, "https://collector.example", 3_600_000L, 64, false, 1.0,
                true, 72, true, 1.0, true, true, Collections.emptyList()));
        return telemetry;
    }

    private static boolean flush(OtlpAdsTelemetry telemetry) throws Exception {
        // runBlocking waits for the suspend flush and returns its boolean result, which the tests
        // treat as whether the collector accepted the data.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> telemetry.flush$blockcraft(c));
    }

    @Test
    public void countsFlushToTheCollectorAndSpoolWhileItIsDown() throws Exception {
        Map<String, String> params = Map.of("placement_ad_type", "interstitial", "type", "max", "provider", "x");
        try (LocalServer server = new LocalServer(200, "")) {
            OtlpAdsTelemetry telemetry = telemetry(server);
            telemetry.countEvent("ads:view-start", params);
            assertTrue(flush(telemetry));
            String request = server.requests.get(0);
            // The request line must be a POST to the metrics path, and the "ads:view-start" event
            // must appear under a metric name ending in view_start.
            assertTrue(request, request.startsWith("POST /v1/metrics ") && request.contains("wildlife.ads.sdk.view_start"));

            // Switching the server to 503 makes the next flush fail, leaving the counted event
            // unsent.
            server.status = 503;
            telemetry.countEvent("ads:view-start", params);
            assertFalse(flush(telemetry));
            // persist writes the unsent data to the spool file that the next instance will find.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> telemetry.persist$blockcraft(c));
            assertTrue(new File(dir, TelemetrySpool.FILE_NAME).exists());

            // A later session adopts the spool and sends it once the collector is back.
            server.status = 200;
            OtlpAdsTelemetry next = telemetry(server);
            assertTrue(flush(next));
            // The three requests are the first successful flush, the rejected flush and the retry
            // sent by the new instance.
            assertEquals(3, server.requests.size());
            assertTrue(server.requests.get(2).contains("wildlife.ads.sdk.view_start"));
            // The spool file is removed once its contents have been sent successfully.
            assertFalse(new File(dir, TelemetrySpool.FILE_NAME).exists());
        }
    }
}
