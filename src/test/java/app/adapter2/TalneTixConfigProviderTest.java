/*
 * Verifies that TalneTixConfigProvider takes banner monitoring from its boolean constructor
 * argument. Auto-redirect detection is on only when the config enables both detection and banner
 * monitoring, whatever that argument says. It also checks that a nine-channel track is reported as
 * not spatializable.
 */
package app.adapter2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adsmanager.core.configuration.TalneTixConfig;

import java.util.Collections;

import kotlinx.serialization.json.Json;
import org.junit.Test;
import trackaudio.TrackAudioAttributes;
import trackformat.TrackFormat;

public class TalneTixConfigProviderTest {
    @Test
    public void bannerMonitoringIsTheSampledDecisionAndDetectionNeedsItInTheConfig() {
        // The config turns both banner monitoring and redirect detection on, while the false
        // argument below turns the sampled decision off.
        TalneTixConfig config = Json.Default.decodeFromString(TalneTixConfig.Companion.serializer(),
                "{\"enabled\":true,\"enableBannerMonitoring\":true,\"enableAutoRedirectDetection\":true}");
        TalneTixConfigProvider sampledOut = new TalneTixConfigProvider(config, false,
                Collections.<String>emptyList(), Collections.<String>emptyList());
        // Banner monitoring is the sampled decision, not the config field.
        assertFalse(sampledOut.isBannerMonitoringEnabled());
        // Detection stays on even though the sampled decision is off, because it follows the
        // config's banner field.
        assertTrue(sampledOut.isAutoRedirectDetectionEnabled());

        // Detection needs banner monitoring enabled in the config as well.
        TalneTixConfig noBanners = Json.Default.decodeFromString(TalneTixConfig.Companion.serializer(),
                "{\"enabled\":true,\"enableAutoRedirectDetection\":true}");
        // The reverse case: sampled in, but the config omits enableBannerMonitoring.
        TalneTixConfigProvider sampledIn = new TalneTixConfigProvider(noBanners, true,
                Collections.<String>emptyList(), Collections.<String>emptyList());
        assertTrue(sampledIn.isBannerMonitoringEnabled());
        assertFalse(sampledIn.isAutoRedirectDetectionEnabled());
    }

    @Test
    public void aTrackWhoseChannelCountHasNoOutputMaskCannotBeSpatialized() {
        TalneTixConfig config = Json.Default.decodeFromString(TalneTixConfig.Companion.serializer(),
                "{\"enabled\":true}");
        TalneTixConfigProvider provider = new TalneTixConfigProvider(config, false,
                Collections.<String>emptyList(), Collections.<String>emptyList());
        // Nine channels have no output channel mask, so the answer is false rather than a crash.
        assertFalse(provider.canTrackBeSpatialized(new TrackFormat("audio/raw", 9, 48000),
                new TrackAudioAttributes(2, 1)));
    }
}
