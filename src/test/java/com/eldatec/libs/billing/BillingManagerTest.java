/*
 * Runs BillingManager against TestStore's billing store. TestStore.pay marks a product paid before
 * the purchase flow runs. Listener callbacks and broadcasts are recorded as strings in results.
 * start builds a manager for gems and coins with a given public key and list of server-checked
 * products, idling the main looper between steps. The tests cover an empty key, server
 * verification through TestStore's verifier server, and a purchase broadcast followed by
 * consumption.
 */
package com.eldatec.libs.billing;

import static com.eldatec.libs.billing.TestStore.idle;
import static com.eldatec.libs.billing.TestStore.keyPair;
import static com.eldatec.libs.billing.TestStore.pay;
import static com.eldatec.libs.billing.TestStore.publicKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private final List<String> results = new ArrayList<>();
    /**
     * One key pair both signs the test purchases in pay and, through publicKey, configures the
     * manager that checks them.
     */
    private final KeyPair play = keyPair();
    private Activity activity;

    @Before
    public void setUp() {
        // TestStore is used through static calls, so it is reset both before and after each test.
        TestStore.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestStore.reset();
    }

    @Test
    public void withTheShippedEmptyKeyNothingVerifies() throws Exception {
        // With an empty key, the purchase reports RECEIPT_INVALID and is missing from the purchase
        // list after a refresh.
        BillingManager shipped = start("", Collections.emptyList());
        buy(shipped, "coins");

        assertEquals(Arrays.asList("coins RECEIPT_INVALID"), results);
        shipped.updatePurchasesList();
        idle();
        assertTrue(shipped.getPurchases().isEmpty());
    }

    @Test
    public void serverCheckedPurchaseCountsOnlyWithASignedValidAnswer() throws Exception {
        // Without a server set, a server-checked purchase stays unverified.
        buy(start(publicKey(play), Arrays.asList("gems", "coins")), "gems");
        assertTrue(results.isEmpty());

        HttpServer http = TestStore.verifierServer();
        try {
            BillingManager manager = start(publicKey(play), Arrays.asList("gems", "coins"));
            buy(manager, "coins");
            manager.updatePurchasesList();
            // Waits for two results: coins from the purchase just made, and gems, bought earlier,
            // reported after the refresh.
            TestStore.await(() -> results.size() == 2);

            assertEquals(Arrays.asList("coins RECEIPT_INVALID", "gems SUCCESS"), results);
            assertEquals("gems", manager.getPurchases().get(0).getSku());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void purchaseIsBroadcastAndConsumeRemovesIt() throws Exception {
        // Records the action name, so the broadcast's place among the listener results can be
        // checked.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { results.add(intent.getAction()); }
        }, new IntentFilter(BillingManager.ACTION_PURCHASED));
        BillingManager manager = start(publicKey(play), Collections.emptyList());
        buy(manager, "gems");
        manager.consumeProduct("gems");
        idle();
        // A second consume of the same product reports false, because the first one already
        // removed it.
        manager.consumeProduct("gems");
        idle();
        manager.updatePurchasesList();
        idle();

        // Order traced: the purchase result, then its broadcast, then the successful consume, then
        // the failed repeat.
        assertEquals(Arrays.asList("gems SUCCESS", BillingManager.ACTION_PURCHASED, "consumed gems true", "consumed gems false"), results);
        assertTrue(manager.getPurchases().isEmpty());
    }

    private BillingManager start(String publicKey, List<String> serverChecked) {
        BillingManager manager = new BillingManagerBuilder(new BillingManagerSettings(activity, null, new Recorder()))
                .withProducts(Arrays.asList("gems", "coins"))
                .withGoogle(publicKey, serverChecked)
                .build();
        // Idles after build and after updateProductsList, so the work each step posts to the main
        // looper has run before the next step.
        idle();
        manager.updateProductsList();
        idle();
        return manager;
    }

    private void buy(BillingManager manager, String sku) throws Exception {
        pay(sku, play);
        manager.requestPurchase(sku, activity, "", Collections.emptyMap());
        idle();
    }

    /**
     * Records purchase results, consume results and exceptions; the other callbacks do nothing.
     */
    private class Recorder implements BillingListener {
        public void onProductsUpdateFinished(boolean success) {}
        public void onPurchasesUpdateFinished(boolean success) {}
        public void onBillingStarted(boolean success) {}
        public void onPurchaseFinished(PurchaseInfo info, PurchaseResult result) { results.add(info.getSku() + " " + result); }
        public void onConsumeFinished(ConsumeInfo info, boolean success) { results.add("consumed " + info.getProductId() + " " + success); }
        public void onCancelProduct(String productId) {}
        public void onSubscriptionExpirationUpdated(PurchaseInfo info) {}
        public void onRefundProduct(String productId) {}
        public void onException(Exception e) { results.add("exception " + e); }
    }
}
