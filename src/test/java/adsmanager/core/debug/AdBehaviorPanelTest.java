/*
 * Tests the debug AdBehaviorPanel on the game activity. Toggling it on for a manager persists an
 * enabled flag in DebugPreferences. A switch found by its content description arms a
 * ForcedAdBehavior in SdkDebugHooks, and the state label shows it. The close button hides the
 * panel and clears the flag. The armed behavior and the panel are singletons, so both are reset
 * after the test.
 */
package adsmanager.core.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adsmanager.core.WildlifeAdsManager;
import android.view.View;
import android.widget.TextView;
import com.cyrator.blockcraft.AppActivity;
import com.eldatec.libs.jni.CoreActivity;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBehaviorPanelTest {
    private View root;

    @After
    public void disarm() {
        SdkDebugHooks.INSTANCE.setArmedAdBehavior(ForcedAdBehavior.NONE);
        AdBehaviorPanel.INSTANCE.hide();
    }

    /** A switch arms its behavior for the SDK's next shows; the close button hides the panel for good. */
    @Test
    public void aSwitchArmsItsBehaviorAndCloseTurnsThePanelOff() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The analytics session is opened before the manager is created, in the same order as in
        // the game.
        CoreActivity.getAnalyticsManager().startSession("flurry", null, null, "player");
        root = game.getWindow().getDecorView();
        AdBehaviorPanel.INSTANCE.toggle(new WildlifeAdsManager(game));
        assertTrue(DebugPreferences.INSTANCE.isAdBehaviorPanelEnabled(game));

        find("debug_ad_behavior_display_error", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        assertEquals(ForcedAdBehavior.DISPLAY_ERROR, SdkDebugHooks.INSTANCE.getArmedAdBehavior());
        String state = ((TextView) find("debug_ad_behavior_state", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)).getText().toString();
        assertTrue(state, state.startsWith("Armed: Force display error"));

        find("✕", View.FIND_VIEWS_WITH_TEXT).performClick();
        assertFalse(AdBehaviorPanel.INSTANCE.isShowing());
        assertFalse(DebugPreferences.INSTANCE.isAdBehaviorPanelEnabled(game));
    }

    /**
     * Searches views under the decor view by text or by content description, depending on flags,
     * and returns the first match; get(0) throws if nothing matched.
     */
    private View find(String text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, flags);
        return found.get(0);
    }
}
