/*
 * Tests DebugActivity as opened through WildlifeAdsManager.showDebugView on a game AppActivity
 * host. Before each test, the shared DebugAnalyticsEventStore is cleared and seeded with one
 * ads:view_display event, and the intent the host started is captured and built into the screen.
 * Tests then click tabs, event rows and the show, load and hide buttons, and check visibility,
 * started intents, dialogs and manager state. The last test initializes a manager with HEADLESS
 * mediation so that a real banner exists to hide.
 */
package adsmanager.core.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adsmanager.core.R;
import adsmanager.core.WildlifeAdsManager;
import adsmanager.core.analytics.DebugAnalyticsEvent;
import adsmanager.core.analytics.DebugAnalyticsEventStore;
import adsmanager.core.api.BannerAutoPosition;
import adsmanager.core.configuration.WildAdsConfig;
import adsmanager.core.mediation.BannerController;
import adsmanager.core.mediation.MediationController;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.cyrator.blockcraft.AppActivity;
import com.eldatec.libs.jni.CoreActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import kotlinx.serialization.json.Json;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    private DebugActivity screen;

    /** showDebugView finds the registered launcher, which opens the screen over the host. */
    @Before
    public void openTheScreenFromTheManager() {
        // The store is shared, so clearing it first makes the seeded event the only row.
        DebugAnalyticsEventStore.getShared().clearEvents();
        DebugAnalyticsEventStore.getShared().addEvent(
                new DebugAnalyticsEvent("ads:view_display", Map.of("type", "interstitial", "placement", "level_end")));
        // As in the game: the launcher starts, native code opens the analytics session, then the ads SDK.
        Activity host = Robolectric.buildActivity(AppActivity.class).setup().get();
        CoreActivity.getAnalyticsManager().startSession("flurry", null, null, "player");
        new WildlifeAdsManager(host).showDebugView();
        // showDebugView starts an intent on the host instead of opening the screen itself; the
        // test takes that intent from the host's shadow and builds the activity from it.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(DebugActivity.class, started).setup().get();
    }

    @Test
    public void tabsSwitchTheShownContent() {
        // The ad units panel is visible at first, and each tab click hides the previous panel and
        // shows its own.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ad_units_content).getVisibility());
        screen.findViewById(R.id.tab_analytics).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ad_units_content).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.analytics_content).getVisibility());
        screen.findViewById(R.id.tab_placement_states).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.analytics_content).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.placement_states_content).getVisibility());
    }

    @Test
    public void anEventRowOpensItsDetails() {
        ViewGroup events = screen.findViewById(R.id.events_container);
        View row = events.getChildAt(0);
        assertEquals("ads:view_display", ((TextView) row.findViewById(R.id.eventName)).getText().toString());
        row.performClick();
        // A row click starts AnalyticsEventDetailsActivity with the event name and its parameters
        // as a Bundle extra.
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnalyticsEventDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("ads:view_display", details.getStringExtra("event_name"));
        assertEquals("level_end", details.getBundleExtra("parameters").getString("placement"));
    }

    /** The show button goes to the manager, whose refusal (not initialized) comes back as a dialog. */
    @Test
    public void showAndLoadButtonsDriveTheManager() {
        // This screen's manager was never initialized, so the show is refused, and the refusal
        // appears as an alert dialog once the main looper has run.
        screen.findViewById(R.id.interstitial_show_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Failed to show interstitial ad:"));

        screen.findViewById(R.id.banner_load_button).performClick();
        // The load button's label changes to Loading... right after the click, without idling the
        // looper.
        assertEquals("Loading...", ((TextView) screen.findViewById(R.id.banner_load_button)).getText().toString());
    }

    /** Every tab and button carries a word, and a chosen tab shows its own panel's controls only. */
    @Test
    public void eachTabShowsOnlyItsOwnLabelledControls() {
        int[] tabs = {R.id.tab_ad_units, R.id.tab_analytics, R.id.tab_memory, R.id.tab_app_info, R.id.tab_placement_states};
        int[] panels = {R.id.ad_units_content, R.id.analytics_content, R.id.memory_content, R.id.app_info_content,
                R.id.placement_states_content};
        for (int tab : tabs) {
            assertFalse(((TextView) screen.findViewById(tab)).getText().toString().isEmpty());
        }
        assertEquals("Close", ((TextView) screen.findViewById(R.id.close_button)).getText().toString());
        // For each chosen tab, every Button in every panel must have text and be shown only when
        // it belongs to the chosen panel. Other children must be hidden in the panels not chosen;
        // those in the chosen panel are not checked.
        for (int chosen = 0; chosen < tabs.length; chosen++) {
            screen.findViewById(tabs[chosen]).performClick();
            for (int p = 0; p < panels.length; p++) {
                ViewGroup panel = screen.findViewById(panels[p]);
                for (int c = 0; c < panel.getChildCount(); c++) {
                    View control = panel.getChildAt(c);
                    if (control instanceof Button) {
                        assertFalse(((Button) control).getText().toString().isEmpty());
                        assertEquals(p == chosen, control.isShown());
                    } else if (p != chosen) {
                        assertFalse(control.isShown());
                    }
                }
            }
        }
    }

    /** The hide button takes a shown banner off the screen through the manager. */
    @Test
    public void theHideButtonTakesTheShownBannerOffTheScreen() throws Exception {
        Activity host = Robolectric.buildActivity(AppActivity.class).setup().get();
        WildlifeAdsManager manager = new WildlifeAdsManager(host);
        List<String> completed = new ArrayList<>();
        // The delegate is null here, so only the completion lambda signals that initialization has
        // ended.
        manager.initialize("proj", "production", UUID.randomUUID().toString(), host, null, true, 0L,
                Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(), "{\"mediation\":\"HEADLESS\"}"),
                false, () -> { completed.add("done"); return Unit.INSTANCE; });
        // Polls as waitFor does, with 10 ms of looper time and a 10 ms sleep per round for up to
        // 1000 rounds. There is no assert after this loop, so a stalled initialization only shows
        // up at the banner assertion.
        for (int i = 0; i < 1000 && completed.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        BannerController banner = ((MediationController) manager.getMediation$blockcraft()).getBannerController$blockcraft();
        manager.showBanner(BannerAutoPosition.BOTTOM, null);
        for (int i = 0; i < 1000 && !banner.isBannerVisible$blockcraft().get(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(banner.isBannerVisible$blockcraft().get());
        // The screen opened from this initialized manager drives the same manager, so its hide
        // button acts on the banner shown above.
        manager.showDebugView();
        Intent started = shadowOf(host).getNextStartedActivity();
        DebugActivity shown = Robolectric.buildActivity(DebugActivity.class, started).setup().get();
        shown.findViewById(R.id.banner_hide_button).performClick();
        // One idle of the main looper is enough for the hide to take effect.
        ShadowLooper.idleMainLooper();
        assertFalse(banner.isBannerVisible$blockcraft().get());
    }
}
