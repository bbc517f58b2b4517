/*
 * Checks that SessionViewStats snapshots take their counts from the process-wide
 * ImpressionSessionTracker singleton. Counts in that singleton persist across tests in the same
 * process, so the test compares deltas against a snapshot taken first instead of absolute values.
 */
package adsmanager.core.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adsmanager.core.api.AdType;
import adsmanager.core.mediation.ImpressionSessionTracker;
import adsmanager.core.mediation.strategies.AdStrategy;
import java.util.Map;
import org.junit.Test;

public class SessionViewStatsTest {

    private static int count(Map<String, String> d, String key) {
        return Integer.parseInt(d.get(key));
    }

    /** View events carry the session counts of their moment; later views leave a snapshot as it was. */
    @Test
    public void snapshotCountsVideoViewsAndStaysFixed() {
        ImpressionSessionTracker tracker = ImpressionSessionTracker.INSTANCE;
        SessionViewStats before = SessionViewStats.Companion.capture(AdType.INTERSTITIAL);
        Map<String, String> beforeDict = before.getDictionary();

        // One interstitial and one rewarded view add 2 to session_video_views and 1 to
        // session_rewarded_views. The recorded impression gives
        // milliseconds_since_session_last_impression a non-negative value.
        tracker.countSessionView(AdType.INTERSTITIAL);
        tracker.countSessionView(AdType.REWARDED);
        tracker.recordImpression(System.currentTimeMillis(), AdType.INTERSTITIAL, AdStrategy.DEFAULT);
        Map<String, String> after = SessionViewStats.Companion.capture(AdType.INTERSTITIAL).getDictionary();

        assertEquals(count(beforeDict, "session_video_views") + 2, count(after, "session_video_views"));
        assertEquals(count(beforeDict, "session_rewarded_views") + 1, count(after, "session_rewarded_views"));
        assertTrue(Long.parseLong(after.get("milliseconds_since_session_last_impression")) >= 0);
        // The first snapshot's dictionary is unchanged after these calls, so capture keeps its
        // values instead of reading the tracker live.
        assertEquals(beforeDict, before.getDictionary());
    }
}
