/*
 * Checks RSA signatures (SHA1withRSA) over UTF-8 text, with public keys given as base64 X.509
 * bytes. verifyPurchase rejects empty input, builds the key with generatePublicKey and hands off
 * to verify. It turns every failure into false, so callers see only a yes or no. verify never
 * throws: any exception from the signature step is logged and reported as false.
 */
package com.eldatec.libs.billing.google;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA signature checks of purchases and of the receipt-verification server's answers
 * (SHA1withRSA, keys as base64 X.509).
 */
public final class Security
{
    private static final String TAG = "BillingSecurity";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private Security()
    {
    }

    /**
     * True only when signature is signedData's signature under base64PublicKey. An empty key,
     * data or signature never verifies.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
    {
        // TextUtils.isEmpty treats null and "" alike, so a missing key, payload or signature stops
        // here before any crypto call.
        if(TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature))
        {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try
        {
            // generatePublicKey throws on base64 that will not decode or bytes that are not an RSA
            // X.509 key; the catch below turns that into false.
            return verify(generatePublicKey(base64PublicKey), signedData, signature);
        }
        catch(Exception e)
        {
            Log.w(TAG, "Purchase verification failed", e);
            return false;
        }
    }

    public static PublicKey generatePublicKey(String encodedPublicKey) throws Exception
    {
        // Base64.decode throws IllegalArgumentException on malformed input. That exception reaches
        // the caller, since this method does not catch.
        byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
        return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decodedKey));
    }

    public static boolean verify(PublicKey publicKey, String signedData, String signature)
    {
        try
        {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // The data is signed as UTF-8 bytes, so the signer must encode the same text the same
            // way or the check fails.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        }
        catch(Exception e)
        {
            Log.w(TAG, "Signature verification failed", e);
            return false;
        }
    }
}
