/*
 * Puts Robolectric's connectivity into an offline state and builds OfflineBypassMonitor from the
 * Android-backed reader, broadcast signals and blocking popup. It then enables the bypass through
 * a config change. The test checks that the listener receives exactly one bypassing status
 * describing the offline state and that the blocking dialog is on screen. The main looper is
 * advanced before any assertion because the monitor's work goes through the main-thread delayed
 * runner.
 */
package adsmanager.core.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adsmanager.core.api.OfflineBypassStatus;
import adsmanager.core.configuration.WildAdsConfig;
import adsmanager.core.internal.MainThreadDelayedRunner;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlinx.serialization.json.Json;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineBypassMonitorTest {

    @Test
    public void goingOfflineReportsTheBypassToTheListenerAndShowsThePopup() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // The reader's logging and error callbacks are no-ops, so the test observes only the
        // listener and the dialog.
        AndroidConnectorReader reader = new AndroidConnectorReader(app, 35, message -> Unit.INSTANCE, (c, e) -> Unit.INSTANCE);
        OfflineBypassMonitor monitor = new OfflineBypassMonitor(reader::read, () -> false, MainThreadDelayedRunner.INSTANCE,
                new BroadcastConnectivitySignals(app), new AndroidBlockingPopup(app, () -> activity, (e, err) -> Unit.INSTANCE),
                (status, config) -> Unit.INSTANCE);
        List<OfflineBypassStatus> statuses = new ArrayList<>();
        monitor.setListener(statuses::add);
        // A grace period of zero lets the bypass start as soon as the config enables it, which is
        // why the status trigger is reported as "config".
        monitor.onConfigurationChanged(Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(),
                "{\"offlineBypassConfig\":{\"enabled\":true,\"graceSeconds\":0}}"));
        // Two seconds of main-looper time runs the check the delayed runner scheduled after the
        // config change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, statuses.size());
        OfflineBypassStatus status = statuses.get(0);
        assertTrue(status.isBypassing() && !status.getWifiEnabled() && !status.getHasActiveNetwork());
        assertEquals("config", status.getTrigger());
        // The latest dialog is the popup the monitor showed over the supplied activity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No internet connection", shadowOf(dialog).getTitle().toString());
    }
}
