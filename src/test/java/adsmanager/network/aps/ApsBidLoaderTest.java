/*
 * Exercises the APS bid loader through IApsBidLoader: a loader is initialized with slot ids and
 * asked for a bid, and its callback result is collected into a list. load builds a MAX-network
 * request and idles the main looper, so a callback posted there runs before the assertions. The
 * failure cases are a loader that was never initialized and a request with an empty slot.
 */
package adsmanager.network.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adsmanager.core.api.AdType;
import adsmanager.core.configuration.ApsConfig;
import adsmanager.core.mediation.aps.ApsBid;
import adsmanager.core.mediation.aps.ApsBidRequest;
import adsmanager.core.mediation.aps.ApsFormat;
import adsmanager.core.mediation.aps.ApsNetwork;
import adsmanager.core.mediation.aps.IApsBidLoader;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApsBidLoaderTest {
    /**
     * Results in arrival order; tests read them by index, so each load is expected to add exactly
     * one bid.
     */
    private final List<ApsBid> bids = new ArrayList<>();

    private void load(IApsBidLoader loader, AdType type, String slot, int w, int h) {
        loader.loadBid(new ApsBidRequest(type, slot, w, h, false, ApsNetwork.MAX), bid -> {
            bids.add(bid);
            return Unit.INSTANCE;
        });
        // Runs the tasks queued on the main looper, so a bid delivered there is already in bids
        // when load returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registeredLoaderBidsForASlotThroughTheCallback() {
        // Takes the first provider registered for the interface; the next line checks that it is
        // ApsBidLoader.
        IApsBidLoader loader = ServiceLoader.load(IApsBidLoader.class, IApsBidLoader.class.getClassLoader()).iterator().next();
        assertTrue(loader instanceof ApsBidLoader);
        loader.initialize(RuntimeEnvironment.getApplication(),
                new ApsConfig(true, "app-key", "banner-slot", null, "inter-slot", false, null, false, false, false));
        load(loader, AdType.INTERSTITIAL, "inter-slot", 0, 0);

        ApsBid bid = bids.get(0);
        assertTrue(bid.isSuccess());
        assertEquals("inter-slot", bid.getSlotUuid());
        assertEquals(ApsFormat.INTERSTITIAL, bid.getFormat());
    }

    @Test
    public void noBidAndUninitializedLoaderReportFailures() {
        // A loader whose initialize was never called answers with an error bid instead of
        // throwing.
        load(new ApsBidLoader(), AdType.BANNER, "banner-slot", 320, 50);
        assertFalse(bids.get(0).isSuccess());
        assertEquals("APS was not initialized", bids.get(0).getError());

        ApsBidLoader loader = new ApsBidLoader();
        loader.initialize(RuntimeEnvironment.getApplication(), new ApsConfig(true, "app-key", null, null, null, false, null, false, false, false));
        // An empty slot id still yields a failed bid, and its format comes from AdType.BANNER.
        load(loader, AdType.BANNER, "", 320, 50);
        assertFalse(bids.get(1).isSuccess());
        assertEquals(ApsFormat.BANNER, bids.get(1).getFormat());
    }
}
