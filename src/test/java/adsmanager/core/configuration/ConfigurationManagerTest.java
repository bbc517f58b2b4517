/*
 * Exercises ConfigurationManager against a LocalServer. It checks the query of the remote fetch
 * request, the writing of the fetched ads-sdk config to a file under the app's files directory and
 * reading it back, and the fallback to a default config when fetch and cache both fail. It also
 * checks that a failed pre-cache refresh is logged instead of crashing. Each manager is built with
 * a TestPlatform and no-op telemetry, pointed at the server's /v1/configurations, and initialized
 * synchronously for project proj, environment production and player p1 before use.
 */
package adsmanager.core.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adsmanager.core.LocalServer;
import adsmanager.core.TestPlatform;
import adsmanager.core.api.LogLevel;
import adsmanager.core.utils.WildLogger;
import android.app.Application;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationManagerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The file used as the disk cache for the ads-sdk scope; tests delete it to start without a
     * cache.
     */
    private final File cacheFile = new File(context.getFilesDir(), "com.example.platform.remoteconfigsdk.cache/ads-sdk.json");

    private ConfigurationManager manager(String url) throws Exception {
        return manager(url, Collections.emptyList());
    }

    private ConfigurationManager manager(String url, List<Class<?>> preCache) throws Exception {
        ConfigurationManager manager = new ConfigurationManager(context, new TestPlatform(), adsmanager.core.telemetry.NoOpAdsTelemetry.INSTANCE, null);
        manager.setBaseURL$blockcraft(url + "/v1/configurations");
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> manager.initialize("proj", "production", "p1", preCache, c));
        return manager;
    }

    @Test
    public void remoteConfigIsFetchedCachedOnDiskAndReadBackWhenTheServerIsGone() throws Exception {
        WildAdsConfig remote;
        try (LocalServer server = new LocalServer(200,
                "{\"configurations\":{\"ads-sdk\":{\"mediation\":\"MAX\",\"enabled\":false}}}")) {
            ConfigurationManager manager = manager(server.url());
            remote = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> manager.fetchConfig(WildAdsConfig.class, c));
            String request = server.requests.get(0);
            // A GET whose query starts with the project and also carries the platform, the player
            // id and the requested configuration scope.
            assertTrue(request, request.startsWith("GET /v1/configurations?project=proj&"));
            assertTrue(request, request.contains("platform=android") && request.contains("player_id=p1")
                    && request.contains("configuration_scopes=ads-sdk"));
        }
        assertEquals(MediationId.MAX, remote.getMediation());
        assertFalse(remote.getEnabled());
        // The successful fetch leaves the cache file behind.
        assertTrue(cacheFile.exists());
        // A second manager at a different URL still gets the MAX mediation from getCachedConfig,
        // so the value it reads is the one written by the first manager.
        ConfigurationManager offline = manager("http://127.0.0.1:9");
        WildAdsConfig cached = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> offline.getCachedConfig(WildAdsConfig.class, c));
        assertEquals(MediationId.MAX, cached.getMediation());
    }

    @Test
    public void failedFetchWithoutCacheFallsBackToTheDefault() throws Exception {
        cacheFile.delete();
        try (LocalServer server = new LocalServer(503, "down")) {
            ConfigurationManager manager = manager(server.url());
            WildAdsConfig config = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> manager.getConfig(WildAdsConfig.class, c));
            // With a 503 and no cache file, getConfig returns a config equal to new
            // WildAdsConfig(true) instead of throwing.
            assertEquals(new WildAdsConfig(true), config);
        }
    }

    @Test
    public void aFailedPreCacheRefreshIsLoggedInsteadOfCrashingTheApp() throws Exception {
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A default handler records any exception that escapes a background thread. The previous
        // handler and log level are restored in finally, so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.set(e));
        LogLevel logLevel = WildLogger.INSTANCE.getLogLevel();
        WildLogger.INSTANCE.setLogLevel(LogLevel.WARNING);
        try (LocalServer server = new LocalServer(503, "down")) {
            manager(server.url(), Collections.singletonList(WildAdsConfig.class));
            BooleanSupplier logged = () -> ShadowLog.getLogsForTag("WildAdsSDK").stream()
                    .anyMatch(l -> l.msg.contains("pre-cache refresh failed"));
            long deadline = System.currentTimeMillis() + 10_000;
            // Waits up to ten seconds and stops early on either an uncaught exception or the
            // expected log line.
            while (uncaught.get() == null && System.currentTimeMillis() < deadline && !logged.getAsBoolean()) {
                Thread.sleep(20);
            }
            // The uncaught throwable's text is the assertion message, so a crash shows what was
            // thrown.
            assertNull(String.valueOf(uncaught.get()), uncaught.get());
            assertTrue(logged.getAsBoolean());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            WildLogger.INSTANCE.setLogLevel(logLevel);
        }
    }
}
