/*
 * Sends purchase receipts to the receipt-verification server and remembers which purchase tokens
 * passed. The constructor builds the HTTP client, or leaves it null when no address is given.
 * verifyReceipt drops a token already being checked and runs the request on one static background
 * thread. It reports the verdict on the main thread through the listener. Passing tokens go into a
 * JSON array in private SharedPreferences. isVerified reads that array and consumeVerifiedPurchase
 * removes entries from it, so each call sees the stored set rather than a cached copy.
 */
package com.eldatec.libs.billing.google.verifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.eldatec.libs.billing.google.Security;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Checks purchases with the receipt-verification server. A receipt counts as verified only when
 * the server answers VALID and its answer's signature over token + sku + signature + timestamp
 * verifies with the server's key. Verified tokens are kept until consumed; a purchase whose check
 * could not finish (no server, server error, unsigned answer) stays unverified and is tried again
 * on the next purchases refresh.
 */
public class ReceiptValidator
{
    private static final String TAG = "ReceiptValidator";
    /**
     * Used for both connect and read timeouts; each phase may wait up to 15 seconds.
     */
    private static final int TIMEOUT_SECONDS = 15;
    private static final String SHARED_PREFS_NAME = "gbrvpp";
    /**
     * Under this key the stored value is a JSON array string of verified tokens.
     */
    private static final String SHARED_PREFS_VERIFIED_KEY = "vr";

    public interface ReceiptValidatorListener
    {
        void onValidReceipt(ReceiptVerifierBody receipt);

        void onInvalidReceipt(ReceiptVerifierBody receipt);

        void onException(Exception e);
    }

    private final SharedPreferences sharedPrefs;
    private final String serverKey;
    private final ReceiptVerifierServer server;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Tokens whose check is queued or running. It is guarded by its own monitor, not by the
     * instance lock used for the stored tokens.
     */
    private final Set<String> inFlight = new HashSet<String>();
    /**
     * Static, so all validators share one thread: checks run one at a time in submission order.
     * Daemon threads do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "receipt-validator");
        thread.setDaemon(true);
        return thread;
    });

    public ReceiptValidator(Context context, String serverAddress, String serverKey)
    {
        this.sharedPrefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        this.serverKey = serverKey;
        this.server = TextUtils.isEmpty(serverAddress) ? null : new Retrofit.Builder()
                .baseUrl(serverAddress.endsWith("/") ? serverAddress : serverAddress + "/")
                .client(new OkHttpClient.Builder()
                        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ReceiptVerifierServer.class);
    }

    public boolean isVerified(String token)
    {
        return getVerifiedTokens().contains(token);
    }

    /**
     * Asks the server about the receipt; the listener hears on the main thread once the server
     * gave a verdict. A receipt already being checked is not sent twice.
     */
    public void verifyReceipt(final ReceiptVerifierBody receipt, final ReceiptValidatorListener listener)
    {
        // With no server the listener is never called.
        if(server == null)
        {
            Log.w(TAG, "No receipt-verification server set; " + receipt.getSku() + " stays unverified.");
            return;
        }
        synchronized(inFlight)
        {
            // A repeat call for a token still in flight returns here, and its listener is never
            // called for this request.
            if(!inFlight.add(receipt.getToken())) return;
        }
        executor.execute(() -> {
            try
            {
                // A blocking call is fine here because it runs on the executor thread. Network and
                // parsing failures land in the catch below.
                Response<ReceiptVerifierResult> response = server.verify(receipt).execute();
                int status = response.code();
                // A null code also gets past this test and is then rejected by isSignedValid. For
                // example, a 200 answer with INVALID leads to onInvalidReceipt.
                if(status == 200 && response.body() != null && response.body().getCode() != VerifierCode.ERROR)
                {
                    if(isSignedValid(receipt, response.body()))
                    {
                        // The token is stored before the post, so isVerified already returns true
                        // when onValidReceipt runs.
                        addVerifiedToken(receipt.getToken());
                        mainHandler.post(() -> listener.onValidReceipt(receipt));
                    }
                    else
                    {
                        mainHandler.post(() -> listener.onInvalidReceipt(receipt));
                    }
                }
                else if(status >= 400 && status < 500)
                {
                    // A 4xx answer is treated as the server rejecting the receipt.
                    mainHandler.post(() -> listener.onInvalidReceipt(receipt));
                }
                else
                {
                    // Other outcomes call no listener: 5xx, 3xx, an empty body, or code ERROR.
                    Log.w(TAG, "Receipt check of " + receipt.getSku() + " did not finish (" + status + "); tried again later.");
                }
            }
            catch(final Exception e)
            {
                // Unreachable server or unreadable answer: the purchase stays unverified.
                mainHandler.post(() -> listener.onException(e));
            }
            finally
            {
                synchronized(inFlight)
                {
                    // The token is removed in finally, so even after an exception a later call for
                    // the same token can send again.
                    inFlight.remove(receipt.getToken());
                }
            }
        });
    }

    /**
     * Forgets a consumed purchase.
     */
    public void consumeVerifiedPurchase(String token)
    {
        Set<String> tokens = getVerifiedTokens();
        // Saves only when the token was present.
        if(tokens.remove(token)) saveVerifiedTokens(tokens);
    }

    private boolean isSignedValid(ReceiptVerifierBody receipt, ReceiptVerifierResult result)
    {
        // Any missing piece, an empty server key, or a code other than VALID rejects the answer
        // before any crypto call.
        if(result.getCode() != VerifierCode.VALID || result.getSignature() == null || result.getTimestamp() == null
                || TextUtils.isEmpty(serverKey))
        {
            return false;
        }
        try
        {
            // The signed text joins the fields with no separator. For example, token "t", sku "s",
            // signature "g" and timestamp "5" give "tsg5".
            return Security.verify(Security.generatePublicKey(serverKey),
                    receipt.getToken() + receipt.getSku() + receipt.getSignature() + result.getTimestamp(), result.getSignature());
        }
        catch(Exception e)
        {
            Log.w(TAG, "Server key unreadable", e);
            return false;
        }
    }

    private synchronized Set<String> getVerifiedTokens()
    {
        Set<String> tokens = new HashSet<String>();
        try
        {
            JSONArray array = new JSONArray(sharedPrefs.getString(SHARED_PREFS_VERIFIED_KEY, "[]"));
            for(int i = 0; i < array.length(); i++) tokens.add(array.getString(i));
        }
        catch(JSONException e)
        {
            // On a parse error the set holds only the tokens read before it. A later save keeps
            // just those.
            Log.w(TAG, "Verified purchases unreadable", e);
        }
        return tokens;
    }

    private synchronized void addVerifiedToken(String token)
    {
        // Read and write happen in one hold of the instance lock, so two adds cannot drop each
        // other's token.
        Set<String> tokens = getVerifiedTokens();
        if(tokens.add(token)) saveVerifiedTokens(tokens);
    }

    private synchronized void saveVerifiedTokens(Set<String> tokens)
    {
        // commit writes synchronously. For adds this runs on the executor thread, not the main
        // thread.
        sharedPrefs.edit().putString(SHARED_PREFS_VERIFIED_KEY, new JSONArray(tokens).toString()).commit();
    }
}
