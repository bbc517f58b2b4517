/*
 * Builds AES ciphers keyed from the device's ANDROID_ID setting and caches one encrypting and one
 * decrypting instance for the process. getEncryptor and getDecryptor each call getCipher once
 * under the class lock. getCipher derives a 16-byte key through getDeviceUniqueKey and initialises
 * the cipher in the requested mode. Both cached ciphers use the same derived key, so data
 * encrypted by one can be decrypted by the other on the same device.
 */
package com.dorrevo.billing.utils;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {

    /**
     * Stays null, and is rebuilt on the next call, whenever getCipher returns null; otherwise the
     * same instance is handed to every caller.
     */
    private static Cipher cipherEncrypt = null;
    private static Cipher cipherDecrypt = null;

    // Fallback key used when no usable device id is available
    private static final byte[] DEFAULT_UNIQUE_KEY = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    private static byte[] getDeviceUniqueKey(Context context) {
        byte[] key = null;
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(id != null)
        {
            id.toLowerCase(Locale.ENGLISH);
        }

        // Ids of 14 characters or fewer, and one specific id value, fall back to the default key
        // instead of deriving one.
        if(id == null || id.length() <= 14 || id.equals("9774d56d682e549c")) {
            key = null;
        } else {
            try {
                key = new byte[16];
                byte[] uniqueKey = id.getBytes("UTF-8");
                // Copies the id's UTF-8 bytes into the 16-byte key, cutting off anything past 16
                // bytes; positions the id does not reach get 127/i, e.g. a 15-character ASCII id
                // leaves only key[15] = 127/15 = 8. Padding only starts at i of 15 or more, so the
                // division never sees zero.
                for (int i = 0; i < key.length; i++) {
                    if (i < uniqueKey.length) {
                        key[i] = uniqueKey[i];
                    } else {
                        key[i] = (byte)(127/(i));
                    }
                }
            } catch (UnsupportedEncodingException exception) {
                key = null;
            }
        }

        if(key == null) {
            key = DEFAULT_UNIQUE_KEY;
        }
        return key;
    }

    /**
     * The cipher is created on first use; synchronized so that concurrent first calls build only
     * one instance, which callers then share.
     */
    public static synchronized Cipher getEncryptor(Context context) {
        if(cipherEncrypt == null) {
            cipherEncrypt = getCipher(context, true);
        }
        return cipherEncrypt;
    }

    public static synchronized Cipher getDecryptor(Context context) {
        if(cipherDecrypt == null) {
            cipherDecrypt = getCipher(context, false);
        }
        return cipherDecrypt;
    }

    private static Cipher getCipher(Context context, boolean encryptor) {
        Cipher c = null;
        SecretKeySpec k = null;
        if(c == null || k == null) {
            try {
                k = new SecretKeySpec(getDeviceUniqueKey(context), "AES");
                c = Cipher.getInstance("AES");
            } catch (NoSuchAlgorithmException e) {
                c = null;
                k = null;
            } catch (NoSuchPaddingException e) {
                c = null;
                k = null;
            }
        }

        // Defaults to decrypt mode and switches to encrypt only when the encryptor flag is set.
        int mode = Cipher.DECRYPT_MODE;
        if(encryptor) {
            mode = Cipher.ENCRYPT_MODE;
        }
        try {
            c.init(mode, k);
        } catch (InvalidKeyException e) {
            c = null;
        }

        return c;
    }
}
