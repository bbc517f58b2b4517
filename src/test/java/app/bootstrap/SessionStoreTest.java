package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.eldatec.libs.analytics.AnalyticsInfoRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Install and session values as the analytics header reads them. */
@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {
    @Test
    public void storedValuesOfAReturningInstallAreReadBack() {
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("fiu", "id-1")
                .putString("last_install", "id-1").putString("activation_date", "2024-01-02")
                .putString("session_count", "7").commit();
        SessionStore.values = null;
        assertEquals("id-1", AnalyticsInfoRetriever.getFirstInstallId(ctx));
        assertEquals("2024-01-02", AnalyticsInfoRetriever.getActivationDate(ctx));
        assertEquals(7L, AnalyticsInfoRetriever.getSessionCount(ctx));
        assertTrue(AnalyticsInfoRetriever.isFirstInstall(ctx));
        assertFalse(AnalyticsInfoRetriever.isFirstRun(ctx));
    }

    @Test
    public void aNewInstallGetsAFreshIdTodaysDateAndFirstRun() {
        Context ctx = RuntimeEnvironment.getApplication();
        SessionStore.values = null;
        assertEquals(36, AnalyticsInfoRetriever.getFirstInstallId(ctx).length());
        assertTrue(AnalyticsInfoRetriever.getActivationDate(ctx).matches("\\d{4}-\\d{2}-\\d{2}"));
        assertTrue(AnalyticsInfoRetriever.isFirstRun(ctx));
        assertEquals(1L, AnalyticsInfoRetriever.getSessionCount(ctx));
    }
}
