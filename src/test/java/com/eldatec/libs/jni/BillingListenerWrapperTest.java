/*
 * Runs BillingListenerWrapper against PaidStore and the TestStore fixtures, reading native
 * callbacks from the NativeCalls log. setUp and tearDown reset the store and verifier settings, so
 * queued purchases and server settings never carry over. Each test gets a fresh activity and an
 * analytics wrapper that returns a manager built without a session. start registers "gems" with
 * true and "vip" with false, starts a session and idles so the product load arrives. The tests
 * cover loading, a cancel on an unpaid store, restore before and after start, a receipt signed
 * with the wrong key, and a consumable that passes the server check.
 */
package com.eldatec.libs.jni;

import static com.eldatec.libs.billing.TestStore.idle;
import static com.eldatec.libs.billing.TestStore.keyPair;
import static com.eldatec.libs.billing.TestStore.pay;
import static com.eldatec.libs.billing.TestStore.publicKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.billing.TestStore;
import com.sun.net.httpserver.HttpServer;

import nativestandin.NativeCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BillingListenerWrapperTest {
    /**
     * Acts as the store's signing key: pay signs with it, and the wrapper gets its public key when
     * purchases should verify.
     */
    private final KeyPair play = keyPair();
    private Activity activity;
    private AnalyticsManagerWrapper analytics;

    @Before
    public void setUp() {
        TestStore.reset();
        NativeCalls.load();
        NativeCalls.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Billing starts once analytics exists; this one opens no Topaz session.
        AnalyticsManager manager = AnalyticsManager.init(activity, null).finishInit();
        // The anonymous subclass overrides getAnalytics, so the wrapper uses the locally built
        // manager.
        analytics = new AnalyticsManagerWrapper(activity, false, new FirebaseCrashlyticsWrapper()) {
            @Override
            public AnalyticsManager getAnalytics() {
                return manager;
            }
        };
    }

    @After
    public void tearDown() {
        TestStore.reset();
    }

    private BillingListenerWrapper start(String publicKey) {
        BillingListenerWrapper wrapper = new BillingListenerWrapper(activity, analytics, publicKey, false);
        wrapper.registerProduct("gems", true);
        wrapper.registerProduct("vip", false);
        wrapper.startSession("player-1", false);
        idle();
        return wrapper;
    }

    private static List<String> billingCalls() {
        return NativeCalls.calls().stream().filter(c -> c.startsWith("BillingListenerWrapper.")).collect(Collectors.toList());
    }

    @Test
    public void startSessionLoadsTheRegisteredProducts() {
        // An empty public key is enough to start and load products.
        assertTrue(start("").isStarted());
        String loaded = billingCalls().get(0);
        assertTrue(loaded, loaded.startsWith("BillingListenerWrapper.notifyProductsLoaded[[ProductInfo(sku=gems")
                && loaded.contains("ProductInfo(sku=vip"));
    }

    @Test
    public void purchaseOnTheUnpaidStoreIsNotBought() {
        // Nothing was queued with pay, so the flow ends as a user cancel.
        start("").requestPurchase("gems", "1.99");
        idle();
        assertEquals("BillingListenerWrapper.notifyPurchaseFailure[gems, Purchase failed (user canceled).]", last());
    }

    @Test
    public void restoreIsUnavailableBeforeStartAndRestoresNothingUnowned() {
        // This wrapper never had startSession called, so restore reports unavailable.
        BillingListenerWrapper wrapper = new BillingListenerWrapper(activity, analytics, "", false);
        wrapper.restorePurchases();
        idle();
        assertEquals("BillingListenerWrapper.notifyUnavailableRestore[]", last());
        BillingListenerWrapper started = start("");
        List<String> before = billingCalls();
        // Started and online, with nothing owned: the refresh finds nothing to report.
        started.restorePurchases();
        idle();
        // Comparing the whole log before and after shows that the refresh added no callback.
        assertEquals(before, billingCalls());
    }

    @Test
    public void paidPurchaseWithABadSignatureIsRefused() throws Exception {
        // The wrapper checks against a freshly made key while pay signs with play, so the receipt
        // is refused as invalid.
        BillingListenerWrapper wrapper = start(publicKey(keyPair()));
        pay("gems", play);
        wrapper.requestPurchase("gems", "1.99");
        idle();
        assertEquals("BillingListenerWrapper.notifyPurchaseFailure[gems, Purchase failed (invalid receipt).]", last());
    }

    @Test
    public void consumableIsConsumedThenReportedOnce() throws Exception {
        // verifierServer writes the settings before the wrapper is created. The server is stopped
        // in finally even when an assertion fails.
        HttpServer http = TestStore.verifierServer();
        BillingListenerWrapper wrapper = start(publicKey(play));
        try {
            pay("gems", play);
            wrapper.requestPurchase("gems", "1.99");
            // Success waits on an HTTP round trip to the receipt server, so await keeps running
            // the looper for up to about 10 s.
            TestStore.await(() -> last().contains("notifyPurchaseSuccess"));
            wrapper.restorePurchases();
            idle();
        } finally {
            http.stop(0);
        }
        // Restoring after the consume must not report the purchase again. Exactly one success
        // remains, carrying the order and token that pay built, and the manager holds no
        // purchases.
        assertEquals(List.of("BillingListenerWrapper.notifyPurchaseSuccess[gems, GPA.gems, token-gems, false]"),
                billingCalls().stream().filter(c -> c.contains("notifyPurchaseSuccess")).collect(Collectors.toList()));
        assertTrue(wrapper.getBillingManager().getPurchases().isEmpty());
    }

    private static String last() {
        List<String> calls = billingCalls();
        // Returns "" when no billing call was made, so the equality checks fail instead of
        // throwing.
        return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
    }
}
