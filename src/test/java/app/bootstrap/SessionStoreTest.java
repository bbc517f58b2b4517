/*
 * Checks the install flags that AnalyticsInfoRetriever reads from the default shared preferences.
 * When the fiu id equals last_install, the app counts as a first install but not as a first run.
 */
package app.bootstrap;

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
    public void aStoredIdEqualToTheLastInstallIsTheFirstInstallButNotTheFirstRun() {
        Context ctx = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both values are stored before the reads below.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("fiu", "id-1")
                .putString("last_install", "id-1").commit();
        SessionStore.values = null;
        assertTrue(AnalyticsInfoRetriever.isFirstInstall(ctx));
        assertFalse(AnalyticsInfoRetriever.isFirstRun(ctx));
    }
}
