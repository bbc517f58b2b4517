/*
 * Checks AnalyticsReporter against a TestPlatform that records each event as a string. An internal
 * error event carries its error code, the custom params set earlier and the platform's
 * first-install id. After a config change with an analyticsBlacklist, events whose names match a
 * blacklist pattern are dropped while other events still pass.
 */
package adsmanager.core.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adsmanager.core.TestPlatform;
import adsmanager.core.configuration.WildAdsConfig;
import adsmanager.core.internal.EcpmMultiplierCalculator;
import adsmanager.core.internal.MemoryMonitor;
import adsmanager.core.internal.NoOpViewInterruptTracker;
import adsmanager.core.internal.SystemClock;
import java.util.Collections;
import kotlinx.serialization.json.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The event pipeline: enriched with session and custom params, dropped by the config's blacklist. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsReporterTest {
    @Test
    public void eventsReachThePlatformWrapperWithTheirParametersUnlessBlacklisted() {
        TestPlatform platform = new TestPlatform();
        // Built with a real memory monitor, a no-op interrupt tracker, the string phone and the
        // system clock; only the events the platform records are inspected.
        AnalyticsReporter reporter = new AnalyticsReporter(platform,
                new MemoryMonitor(RuntimeEnvironment.getApplication()), NoOpViewInterruptTracker.INSTANCE,
                "phone", new EcpmMultiplierCalculator(), SystemClock.INSTANCE);
        // Params set here are merged into later events, which is why level=7 appears in the
        // internal error's parameters.
        reporter.setCustomEventParams(Collections.singletonMap("level", "7"));
        reporter.internalError("config", "E42", "bad value");
        String event = platform.events.get(0);
        // Each recorded event is its name followed by the parameter map's text, hence the brace
        // and the key=value checks.
        assertTrue(event, event.startsWith("ads:internal-error {"));
        assertTrue(event, event.contains("error_code=E42") && event.contains("level=7")
                && event.contains("first_install_id=fiu-1"));

        // Blacklist entries are regular expressions, and ads:internal-.* matches
        // ads:internal-error. The second internal error is therefore dropped, and only the consent
        // update is added, for two events in all.
        reporter.onConfigurationChanged(Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(),
                "{\"analyticsBlacklist\":[\"ads:internal-.*\"]}"));
        reporter.internalError("config", "E43", "bad value");
        reporter.userConsentUpdate(true, false);
        assertEquals(2, platform.events.size());
        assertTrue(platform.events.get(1).startsWith("ads:user-consent-update"));
    }
}
