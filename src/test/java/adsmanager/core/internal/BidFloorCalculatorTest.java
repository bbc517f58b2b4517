/*
 * Drives BidFloorCalculator through configurations decoded from JSON and checks each (base eCPM,
 * floor) pair it returns for an ad type and retry attempt. The first test covers the static
 * regional base, the dynamic decay with its ad-id multiplier, and the corridor algorithm. The
 * second shows the interstitial's own player-value floor lifting a lower dynamic floor.
 */
package adsmanager.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adsmanager.core.api.AdType;
import adsmanager.core.configuration.WildAdsConfig;
import kotlin.Pair;
import kotlin.Unit;
import kotlinx.serialization.json.Json;

import org.junit.Test;

public class BidFloorCalculatorTest {
    /**
     * Compares the pair's base (first) and floor (second) within 1e-9, as the floors come from
     * floating-point products.
     */
    private static void assertFloor(double base, double floor, Pair<Double, Double> actual) {
        assertEquals(base, actual.getFirst(), 1e-9);
        assertEquals(floor, actual.getSecond(), 1e-9);
    }

    @Test
    public void floorRulesFollowTheConfiguredAlgorithmBaseAndAdIdMultiplier() {
        BidFloorCalculator calc = new BidFloorCalculator(new InMemoryEcpmUserFloorStore(),
                new InMemoryLastSessionEcpmStore(), () -> true, null, () -> true, () -> Unit.INSTANCE, () -> "de");
        // With no configuration yet there is no floor at all.
        assertNull(calc.calculateBidFloor(AdType.INTERSTITIAL, 0, null));

        calc.onConfigurationChanged(Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(),
                "{\"bidFloorConfig\":{\"enabled\":true,\"adIdMultiplier\":2.0,"
                        + "\"dynamicBidFloorConfig\":{\"gain\":1.5,\"decay\":0.5,\"maxRetries\":3},"
                        + "\"defaultBaseEcpmConfig\":{\"staticEcpmFallbackConfig\":{\"enabled\":true,\"byRegion\":{\"DE\":0.8}}}},"
                        + "\"rewardedBidFloorConfig\":{\"enabled\":true,\"algorithm\":\"CORRIDORS\",\"corridorsBidFloorConfig\":"
                        + "{\"corridors\":{\"a\":[5.0,3.0,1.0]},\"segment\":\"a\",\"optimizeStartIndex\":true}}}"));
        // DEFAULT base: no session or previous-session eCPM, so the static table's region value.
        assertFloor(0.8, 0.6, calc.calculateBidFloor(AdType.INTERSTITIAL, 1, null));
        // The expected interstitial floors fit base × gain × decay^attempt: 0.8 × 1.5 × 0.5 = 0.6
        // at attempt 1, then 2.0 × 1.5 × 0.25 = 0.75 at attempt 2 once this 2.0 impression is the
        // base. The lowercase region "de" still matched the "DE" table entry.
        calc.recordLatestECPMImpression(AdType.INTERSTITIAL, 2.0);
        assertFloor(2.0, 0.75, calc.calculateBidFloor(AdType.INTERSTITIAL, 2, null));
        assertTrue(calc.resolveHasAdId(AdType.INTERSTITIAL));
        // With an ad id, adIdMultiplier 2.0 doubles the 0.75 floor to 1.5.
        assertFloor(2.0, 1.5, calc.calculateBidFloor(AdType.INTERSTITIAL, 2, true));
        // At attempt 3, equal to maxRetries, the floor drops to 0.0.
        assertFloor(2.0, 0.0, calc.calculateBidFloor(AdType.INTERSTITIAL, 3, true));

        // Corridors skip the floors not below the base; the rewarded block has no ad-id multiplier.
        calc.recordLatestECPMImpression(AdType.REWARDED, 4.0);
        assertNull(calc.resolveHasAdId(AdType.REWARDED));
        // Of the corridor 5.0, 3.0, 1.0, only 3.0 and 1.0 are below the 4.0 base, so attempt 0
        // takes 3.0, unscaled despite the ad id. Attempt 2 runs past both and gives 0.0.
        assertFloor(4.0, 3.0, calc.calculateBidFloor(AdType.REWARDED, 0, true));
        assertFloor(4.0, 0.0, calc.calculateBidFloor(AdType.REWARDED, 2, null));
    }

    @Test
    public void theInterstitialPlayerValueFloorStaysWithoutRewardedHistory() {
        BidFloorCalculator calc = new BidFloorCalculator(new InMemoryEcpmUserFloorStore(),
                new InMemoryLastSessionEcpmStore(), () -> true, null, () -> true, () -> Unit.INSTANCE, () -> "de");
        calc.onConfigurationChanged(Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(),
                "{\"bidFloorConfig\":{\"enabled\":true,"
                        + "\"dynamicBidFloorConfig\":{\"gain\":1.0,\"decay\":0.5,\"maxRetries\":3},"
                        + "\"ecpmUserFloorConfig\":{\"enabled\":true,\"percentile\":50,\"minHistory\":1,\"minShowPercentage\":100}}}"));
        // One impression meets minHistory 1, so the 50th percentile of the player's history is
        // this 3.0.
        calc.recordLatestECPMImpression(AdType.INTERSTITIAL, 3.0);
        // Dynamic floor 3.0 x 0.5 = 1.5; the interstitial's own player-value floor of 3.0 raises it,
        // as no rewarded impression was shown yet.
        assertFloor(3.0, 3.0, calc.calculateBidFloor(AdType.INTERSTITIAL, 1, null));
    }
}
