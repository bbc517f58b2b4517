/*
 * Builds the fixtures the billing tests share: RSA key pairs and their Base64 public keys,
 * SHA1withRSA signatures over UTF-8 text, purchases queued on PaidStore, and a local HTTP receipt
 * server. pay queues a purchase on PaidStore so the next purchase flow of that product ends paid,
 * and verifierServer writes its address and key into BillingManagerSettings. Because both change
 * static state, tests call reset before and after to clear PaidStore and blank both settings. idle
 * and await run the Robolectric main looper so callbacks the billing code posts there run on the
 * test thread.
 */
package com.eldatec.libs.billing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.PaidStore;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Test helpers: keys made here, purchases paid on the stand-in, a local receipt server. */
public final class TestStore {
    private TestStore() {}

    /**
     * Each call makes a fresh 2048-bit RSA pair. Any exception is wrapped in AssertionError, so
     * callers need no throws clause.
     */
    public static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Encodes the public key's encoded form as one line of Base64, the form both the wrapper and
     * receiptVerifierKey are given.
     */
    public static String publicKey(KeyPair pair) {
        return Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /**
     * Signs the UTF-8 bytes of data with SHA1withRSA and returns the signature as one-line Base64.
     */
    static String sign(PrivateKey key, String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The next flow of sku ends paid, with a purchase signed by signer. */
    public static void pay(String sku, KeyPair signer) throws JSONException {
        // The JSON is signed exactly as serialized, so the receipt text and its signature must
        // stay together. For sku "gems" this gives order "GPA.gems" and token "token-gems", which
        // BillingListenerWrapperTest expects in the success callback.
        String json = new JSONObject().put("orderId", "GPA." + sku).put("packageName", "com.cyrator.blockcraft")
                .put("productId", sku).put("purchaseState", 0).put("purchaseToken", "token-" + sku).toString();
        PaidStore.pay(new Purchase(json, sign(signer.getPrivate(), json)));
    }

    /**
     * A receipt server on 127.0.0.1, set in the settings. It answers VALID, signed with its key,
     * except for coins, whose answer is signed with another key.
     */
    public static HttpServer verifierServer() throws IOException {
        KeyPair server = keyPair();
        KeyPair other = keyPair();
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // settings.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/v2/google_receipt", exchange -> answer(exchange, server, other));
        http.start();
        BillingManagerSettings.receiptVerifierAddress = "http://127.0.0.1:" + http.getAddress().getPort();
        BillingManagerSettings.receiptVerifierKey = publicKey(server);
        return http;
    }

    private static void answer(HttpExchange exchange, KeyPair server, KeyPair other) throws IOException {
        try {
            // The \A delimiter makes Scanner return the whole request body as one token.
            JSONObject body = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            // The signed text is token, sku, signature and the fixed timestamp "42", joined in
            // that order. The timestamp put in the answer must be the same one that was signed.
            String data = body.getString("token") + body.getString("sku") + body.getString("signature") + "42";
            // Only sku "coins" is signed with the other key, so a check against receiptVerifierKey
            // fails for it and passes for every other sku.
            PrivateKey signer = (body.getString("sku").equals("coins") ? other : server).getPrivate();
            byte[] answer = new JSONObject().put("code", "VALID").put("timestamp", "42").put("signature", sign(signer, data))
                    .toString().getBytes(StandardCharsets.UTF_8);
            // The exact length is sent up front. Closing the stream in try-with-resources ends the
            // exchange.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } catch (JSONException e) {
            // A malformed request becomes IOException, the checked exception this handler may
            // throw.
            throw new IOException(e);
        }
    }

    /**
     * Undoes pay and verifierServer, so one test's queued purchases or server address cannot leak
     * into the next.
     */
    public static void reset() {
        PaidStore.reset();
        BillingManagerSettings.receiptVerifierAddress = "";
        BillingManagerSettings.receiptVerifierKey = "";
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        idle();
        // Runs at most 500 rounds of a 20 ms sleep, about 10 s. It returns quietly on timeout, so
        // callers must assert the condition themselves.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }
}
