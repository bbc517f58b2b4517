package app.adapter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adsmanager.core.configuration.TalneTixConfig;

import java.util.Arrays;
import java.util.Collections;

import kotlinx.serialization.json.Json;
import org.junit.Test;

public class TalneTixConfigProviderTest {
    @Test
    public void adQualityFlagsComeFromTheConfigWithSampledBannerMonitoringAndGivenPatterns() {
        TalneTixConfig config = Json.Default.decodeFromString(TalneTixConfig.Companion.serializer(),
                "{\"enabled\":true,\"enableOverlayMonitoring\":false,\"enableBannerMonitoring\":true,"
                        + "\"enableAutoRedirectDetection\":true,\"enableAutoRedirectBlocking\":true,\"urlExtractionScript\":\"s()\"}");
        TalneTixConfigProvider sampledOut = new TalneTixConfigProvider(config, false,
                Arrays.asList("evil\\.com"), Collections.singletonList("ok\\.com"));
        assertTrue(sampledOut.isEnabled());
        assertFalse(sampledOut.isOverlayMonitoringEnabled());
        assertTrue(sampledOut.isAutoRedirectBlockingEnabled());
        // Banner monitoring is the sampled decision, not the config field.
        assertFalse(sampledOut.isBannerMonitoringEnabled());
        assertTrue(sampledOut.isAutoRedirectDetectionEnabled());
        assertEquals(Arrays.asList("evil\\.com"), sampledOut.getAutoRedirectBlocklistPatterns());
        assertEquals(Collections.singletonList("ok\\.com"), sampledOut.getAutoRedirectAllowlistPatterns());
        assertEquals("s()", sampledOut.getUrlExtractionScript());

        // Detection needs banner monitoring enabled in the config as well.
        TalneTixConfig noBanners = Json.Default.decodeFromString(TalneTixConfig.Companion.serializer(),
                "{\"enabled\":true,\"enableAutoRedirectDetection\":true}");
        TalneTixConfigProvider sampledIn = new TalneTixConfigProvider(noBanners, true,
                Collections.<String>emptyList(), Collections.<String>emptyList());
        assertTrue(sampledIn.isBannerMonitoringEnabled());
        assertFalse(sampledIn.isAutoRedirectDetectionEnabled());
    }
}
