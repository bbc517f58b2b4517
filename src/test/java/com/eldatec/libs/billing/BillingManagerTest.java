package com.eldatec.libs.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private final List<String> results = new ArrayList<>();
    private final KeyPair play = keyPair();
    private Activity activity;

    @Before
    public void setUp() {
        PlayStoreStandIn.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PlayStoreStandIn.reset();
        BillingManagerSettings.receiptVerifierAddress = "";
        BillingManagerSettings.receiptVerifierKey = "";
    }

    @Test
    public void purchaseIsRefusedUnlessItsSignatureVerifiesWithThePublicKey() throws Exception {
        BillingManager manager = start(publicKey(keyPair()), Collections.emptyList());
        buy(manager, "gems", play);
        // The shipped key is empty: nothing verifies.
        BillingManager shipped = start("", Collections.emptyList());
        buy(shipped, "coins", play);

        assertEquals(Arrays.asList("gems RECEIPT_INVALID", "coins RECEIPT_INVALID"), results);
        shipped.updatePurchasesList();
        idle();
        assertTrue(shipped.getPurchases().isEmpty());
    }

    @Test
    public void serverCheckedPurchaseCountsOnlyWithASignedValidAnswer() throws Exception {
        KeyPair server = keyPair();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/v2/google_receipt", exchange -> answer(exchange, server));
        http.start();
        try {
            // Without a server set, a server-checked purchase stays unverified.
            buy(start(publicKey(play), Arrays.asList("gems", "coins")), "gems", play);
            assertTrue(results.isEmpty());

            BillingManagerSettings.receiptVerifierAddress = "http://127.0.0.1:" + http.getAddress().getPort();
            BillingManagerSettings.receiptVerifierKey = publicKey(server);
            BillingManager manager = start(publicKey(play), Arrays.asList("gems", "coins"));
            buy(manager, "coins", play);
            manager.updatePurchasesList();
            await(2);

            assertEquals(Arrays.asList("coins RECEIPT_INVALID", "gems SUCCESS"), results);
            assertEquals("gems", manager.getPurchases().get(0).getSku());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void consumeRemovesTheOwnedPurchase() throws Exception {
        BillingManager manager = start(publicKey(play), Collections.emptyList());
        buy(manager, "gems", play);
        manager.consumeProduct("gems");
        idle();
        manager.consumeProduct("gems");
        idle();
        manager.updatePurchasesList();
        idle();

        assertEquals(Arrays.asList("gems SUCCESS", "consumed gems true", "consumed gems false"), results);
        assertTrue(manager.getPurchases().isEmpty());
    }

    /** Answers VALID, signed with the server's key except for coins, which gets another key. */
    private void answer(HttpExchange exchange, KeyPair server) throws IOException {
        try {
            JSONObject body = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            String data = body.getString("token") + body.getString("sku") + body.getString("signature") + "42";
            PrivateKey signer = body.getString("sku").equals("coins") ? play.getPrivate() : server.getPrivate();
            byte[] answer = new JSONObject().put("code", "VALID").put("timestamp", "42").put("signature", sign(signer, data))
                    .toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private BillingManager start(String publicKey, List<String> serverChecked) {
        BillingManager manager = new BillingManagerBuilder(new BillingManagerSettings(activity, null, new Recorder()))
                .withProducts(Arrays.asList("gems", "coins"))
                .withGoogle(publicKey, serverChecked)
                .build();
        idle();
        manager.updateProductsList();
        idle();
        return manager;
    }

    private void buy(BillingManager manager, String sku, KeyPair signer) throws Exception {
        String json = new JSONObject().put("orderId", "GPA." + sku).put("packageName", "com.cyrator.blockcraft")
                .put("productId", sku).put("purchaseState", 0).put("purchaseToken", "token-" + sku).toString();
        PlayStoreStandIn.pay(new Purchase(json, sign(signer.getPrivate(), json)));
        manager.requestPurchase(sku, activity, "", Collections.emptyMap());
        idle();
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 250 && results.size() < count; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String publicKey(KeyPair pair) {
        return Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    private static String sign(PrivateKey key, String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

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
