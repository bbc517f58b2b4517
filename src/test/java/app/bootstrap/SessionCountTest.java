/*
 * Opens a Topaz analytics session and checks that both PlatformWrapperBuilder's wrapper and
 * AnalyticsInfoRetriever read a session count of 1. Shared static Topaz state is reset before and
 * after the test. The session host is set back to null in finally, so later tests start from a
 * clean state.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adsmanager.core.api.PlatformWrapperBuilder;
import android.app.Activity;
import android.os.Looper;

import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.analytics.AnalyticsManagerTest;
import com.localytics.android.SupportedPlatforms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The session count a Topaz session stores is the one the ads SDK's platform wrapper reads. */
@RunWith(RobolectricTestRunner.class)
public class SessionCountTest {
    @Test
    public void adsSdkReadsTheCountOfTheOpenedSession() throws Exception {
        AnalyticsManagerTest.resetTopaz();
        // Nothing listens there: the session's uploads fail at once and stay queued.
        SessionManager.host = "http://127.0.0.1:1";
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Clears the static SessionStore.values; this is repeated before the second read so
            // that read does not reuse what the first one left there.
            SessionStore.values = null;
            AnalyticsManager.init(activity, null).withTopaz(true).withPlatform(SupportedPlatforms.GOOGLE).finishInit();
            shadowOf(Looper.getMainLooper()).idle();
            // The session opens off the main thread, so this polls every 10 ms until
            // TopazState.sessionTracker is set and fails after 10 seconds.
            for (long end = System.currentTimeMillis() + 10000; TopazState.sessionTracker == null; Thread.sleep(10)) {
                assertTrue("no session opened", System.currentTimeMillis() < end);
            }
            // The count is 1 because resetTopaz dropped any earlier session, leaving only the one
            // opened here.
            assertEquals(1, PlatformWrapperBuilder.Companion.build(activity).getSessionCount());
            SessionStore.values = null;
            assertEquals(1L, com.eldatec.libs.analytics.AnalyticsInfoRetriever.getSessionCount(activity));
        } finally {
            AnalyticsManagerTest.resetTopaz();
            SessionManager.host = null;
        }
    }
}
