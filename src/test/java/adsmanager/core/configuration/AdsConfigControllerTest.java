/*
 * Tests how AdsConfigController chooses the initial config, and its refetches, against a
 * LocalServer serving canned JSON. Each controller wraps a fresh ConfigurationManager pointed at
 * that server and is initialized synchronously with runBlocking. resolveInitialConfig runs the
 * same way, and its outcome is read from the InitResolution subtype and from getCurrentSource.
 * Fetch outcomes are observed through a proxy IAnalyticsReporter that keeps only configFetch
 * reports. Background refreshes run on an IO scope that is cancelled after each test. The disk
 * cache file is shared between controllers, so tests delete it to control which source can answer.
 */
package adsmanager.core.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adsmanager.core.LocalServer;
import adsmanager.core.TestPlatform;
import adsmanager.core.analytics.IAnalyticsReporter;
import adsmanager.core.analytics.SdkInitFailureReason;
import adsmanager.core.internal.SystemClock;
import adsmanager.core.mediation.MediationAvailability;
import adsmanager.core.telemetry.NoOpAdsTelemetry;
import android.app.Application;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.serialization.json.Json;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsConfigControllerTest {
    /**
     * A response holding the ads-sdk configuration scope with HEADLESS mediation.
     */
    private static final String HEADLESS = "{\"configurations\":{\"ads-sdk\":{\"mediation\":\"HEADLESS\"}}}";
    private final Application context = RuntimeEnvironment.getApplication();
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
    /** "source success" of each configFetch report. */
    private final List<String> fetches = new ArrayList<>();

    /** Records configFetch as "source trigger success"; every other report is ignored. */
    private final IAnalyticsReporter analytics = (IAnalyticsReporter) Proxy.newProxyInstance(
            IAnalyticsReporter.class.getClassLoader(), new Class<?>[] {IAnalyticsReporter.class}, (proxy, method, args) -> {
                if (method.getName().equals("configFetch")) {
                    // Arguments 2, 3 and 5 of configFetch are recorded as source, trigger and
                    // success. The add is synchronized because refetches report from IO threads.
                    synchronized (fetches) { fetches.add(args[2] + " " + args[3] + " " + args[5]); }
                }
                return null;
            });

    /**
     * Cancelling the scope keeps refreshes started by one test from running on after it.
     */
    @After
    public void stop() { CoroutineScopeKt.cancel(scope, null); }

    private AdsConfigController controller(LocalServer server) throws Exception {
        ConfigurationManager manager = new ConfigurationManager(context, new TestPlatform(), NoOpAdsTelemetry.INSTANCE, null);
        manager.setBaseURL$blockcraft(server.url() + "/v1/configurations");
        // Availability of a mediation id is judged from the adapter factories installed in this
        // build.
        AdsConfigController controller = new AdsConfigController(manager, analytics, scope, 1, SystemClock.INSTANCE,
                id -> MediationAvailability.INSTANCE.isIncludedInBuild(id, MediationAvailability.INSTANCE.getInstalledFactories()));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> controller.initialize("proj", "production", "p1", c));
        return controller;
    }

    /**
     * Runs resolveInitialConfig for player p1, passing timeoutMs through and a callback that
     * ignores both of its arguments.
     */
    private static AdsConfigController.InitResolution resolve(AdsConfigController controller, WildAdsConfig seeded,
            WildAdsConfig persisted, long timeoutMs) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> controller.resolveInitialConfig(
                "p1", seeded, persisted, timeoutMs, (e, n) -> Unit.INSTANCE, c));
    }

    private static WildAdsConfig config(String json) {
        return Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(), json);
    }

    @Test
    public void initialConfigComesSeededThenRemoteThenDiskCacheThenFallback() throws Exception {
        // Starts without a cache file, so the first successful remote fetch is what writes it.
        new File(context.getFilesDir(), "com.example.platform.remoteconfigsdk.cache/ads-sdk.json").delete();
        try (LocalServer server = new LocalServer(200, HEADLESS)) {
            WildAdsConfig seeded = config("{\"mediation\":\"NONE\",\"enabled\":false}");
            // A seeded config is returned as is, and the server receives no request at all.
            assertEquals(seeded, ((AdsConfigController.InitResolution.Resolved) resolve(controller(server), seeded, null, 0)).getConfig());
            assertTrue(server.requests.isEmpty());

            AdsConfigController remote = controller(server);
            // With nothing seeded and the server answering 200, the config comes from REMOTE.
            assertEquals(MediationId.HEADLESS, ((AdsConfigController.InitResolution.Resolved) resolve(remote, null, null, 0)).getConfig().getMediation());
            assertEquals(ConfigSource.REMOTE, remote.getCurrentSource());

            // Once the server fails, the file written by the earlier fetch answers, and the source
            // is DISK_CACHE.
            server.status = 503;
            AdsConfigController cached = controller(server);
            assertEquals(MediationId.HEADLESS, ((AdsConfigController.InitResolution.Resolved) resolve(cached, null, null, 0)).getConfig().getMediation());
            assertEquals(ConfigSource.DISK_CACHE, cached.getCurrentSource());

            // With the cache gone and the server still failing, the persisted config passed in is
            // returned, and the source is DEFAULT.
            new File(context.getFilesDir(), "com.example.platform.remoteconfigsdk.cache/ads-sdk.json").delete();
            WildAdsConfig fallback = config("{\"mediation\":\"NONE\"}");
            AdsConfigController fallingBack = controller(server);
            assertEquals(fallback, ((AdsConfigController.InitResolution.Resolved) resolve(fallingBack, null, fallback, 1500)).getConfig());
            assertEquals(ConfigSource.DEFAULT, fallingBack.getCurrentSource());
        }
        // Every configFetch report from this test, in order: the remote successes come first, then
        // a failed fetch answered by the disk cache, then a failed fetch answered by the default.
        assertEquals(List.of("remote init true", "remote init true", "disk_cache init false", "default init false"), fetches);
    }

    @Test
    public void missingConfigRefusesTheSession() throws Exception {
        new File(context.getFilesDir(), "com.example.platform.remoteconfigsdk.cache/ads-sdk.json").delete();
        // With no cache, a 404 carrying ConfigurationScopeDoesNotExist resolves to Failed with
        // CONFIG_NOT_FOUND instead of falling back to some config.
        try (LocalServer server = new LocalServer(404, "{\"message\":\"ConfigurationScopeDoesNotExist\"}")) {
            AdsConfigController.InitResolution.Failed failed =
                    (AdsConfigController.InitResolution.Failed) resolve(controller(server), null, null, 0);
            assertEquals(SdkInitFailureReason.CONFIG_NOT_FOUND, failed.getReason());
        }
    }

    @Test
    public void changingAnAllowedConfigParamRefetchesWithIt() throws Exception {
        try (LocalServer server = new LocalServer(200, HEADLESS)) {
            AdsConfigController controller = controller(server);
            // setConfigParams returns true even though the key unknown is among the params, and
            // the request checked below shows that only attribution_source reaches the query.
            assertTrue(controller.setConfigParams(Map.of("attribution_source", "ads x", "unknown", "1")));
            controller.refreshForParamsChange();
            // Polls up to 200 times at 50 ms, about ten seconds, for the background refetch to
            // report.
            for (int i = 0; i < 200 && fetches.isEmpty(); i++) Thread.sleep(50);
            assertEquals(List.of("remote params_change true"), fetches);
            String request = server.requests.get(0);
            // Query values are form-encoded, so the space in "ads x" appears as "+".
            assertTrue(request, request.contains("attribution_source=ads+x") && !request.contains("unknown="));
        }
    }

    @Test
    public void refreshOutsideDegradedModePublishesTheFetchedConfig() throws Exception {
        try (LocalServer server = new LocalServer(200, HEADLESS)) {
            AdsConfigController controller = controller(server);
            List<WildAdsConfig> published = Collections.synchronizedList(new ArrayList<>());
            // After refreshForPlayerChange on a controller that is not degraded, the
            // recovered-config callback receives the fetched config exactly once.
            controller.setOnConfigRecovered(config -> { published.add(config); return Unit.INSTANCE; });
            controller.refreshForPlayerChange();
            for (int i = 0; i < 200 && published.isEmpty(); i++) Thread.sleep(50);
            assertEquals(ConfigSource.REMOTE, controller.getCurrentSource());
            assertEquals(1, published.size());
            assertEquals(MediationId.HEADLESS, published.get(0).getMediation());
        }
    }
}
