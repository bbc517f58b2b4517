/*
 * Builds the platform wrapper from a fresh activity with the session store emptied. It then checks
 * the analytics stack name, the install id's length and stability, the first-session flag, the
 * activation date, and that the id was stored under "fiu".
 */
package adsmanager.core.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adsmanager.core.api.IPlatformWrapper;
import adsmanager.core.api.PlatformWrapperBuilder;
import android.app.Activity;
import app.bootstrap.SessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The install values the ads SDK reads through the wrapper it builds (ConsentUtils' id and date). */
@RunWith(RobolectricTestRunner.class)
public class TFGLegacyWrapperTest {
    @Test
    public void firstRunMakesTheInstallIdOnceAndStoresTodayAsActivationDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Clearing the store makes this build a first run.
        SessionStore.values = null;
        IPlatformWrapper wrapper = PlatformWrapperBuilder.Companion.build(activity);
        assertEquals("TOPAZ", PlatformWrapperBuilder.Companion.analyticsStackName(wrapper));
        String id = wrapper.getFirstInstallId();
        assertEquals(36, id.length());
        assertEquals(id, wrapper.getFirstInstallId());
        assertTrue(wrapper.isFirstSession());
        // Integer division floors the millis to whole UTC days, then × 86,400 gives that midnight
        // in seconds; 1.5 days of millis gives day 1, or 86,400.
        long todayUtc = System.currentTimeMillis() / 86_400_000L * 86_400L;
        assertEquals(todayUtc, wrapper.getActivateDateTimestamp());
        assertEquals(id, SessionStore.values.get("fiu"));
    }
}
