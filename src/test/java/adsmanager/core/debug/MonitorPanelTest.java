/*
 * Starts the game activity with the load monitor switched on in the debug preferences, initializes
 * the ads SDK with a single interstitial unit, and pumps the main looper until the monitor panel
 * appears. It then finds the panel by its content description and checks the unit's row. Last, it
 * clicks the panel's close button, which must both hide the panel and clear the preference.
 */
package adsmanager.core.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.cyrator.blockcraft.AppActivity;
import com.eldatec.libs.jni.CoreActivity;
import com.eldatec.libs.jni.WildAdsManagerWrapper;
import java.time.Duration;
import java.util.ArrayList;
import nativestandin.NativeCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitorPanelTest {
    /** A monitor switched on in the debug preferences opens over the game once the SDK is ready. */
    @Test
    public void anEnabledLoadMonitorOpensWhenTheSdkIsReadyAndItsCloseButtonTurnsItOff() throws InterruptedException {
        NativeCalls.load();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        CoreActivity.getAnalyticsManager().startSession("flurry", null, null, "player");
        DebugPreferences.INSTANCE.setLoadMonitorEnabled(game, true);

        // The one ad unit, given in the middle array, is the name the row search below looks for.
        new WildAdsManagerWrapper(game).initialize("project", "production", "7f6c2a1e-0b7d-4c55-9d0e-2f1a9f1f8c11",
                true, 1_000L, "max-key", new String[0], new String[] {"interstitial-unit"}, new String[0]);
        // Polls at most 100 times, and each turn advances the main looper by 100 ms of virtual
        // time, so the wait is bounded near 10 s of virtual time. The short real sleep gives any
        // work off the main thread time to post back.
        for (int i = 0; i < 100 && !LoadMonitorPanel.INSTANCE.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(LoadMonitorPanel.INSTANCE.isShowing());
        assertFalse(BannerMonitorPanel.INSTANCE.isShowing());

        ArrayList<View> found = new ArrayList<>();
        game.getWindow().getDecorView().findViewsWithText(found, "Load monitor · ad units", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ArrayList<View> rows = new ArrayList<>();
        found.get(0).findViewsWithText(rows, "interstitial-unit", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(((TextView) rows.get(0)).getText().toString().startsWith("load behavior:"));

        found.clear();
        // The first match is taken, and it is the load monitor's close button only because the
        // banner monitor was just shown to be closed.
        game.getWindow().getDecorView().findViewsWithText(found, "✕", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertFalse(LoadMonitorPanel.INSTANCE.isShowing());
        assertFalse(DebugPreferences.INSTANCE.isLoadMonitorEnabled(game));
    }
}
