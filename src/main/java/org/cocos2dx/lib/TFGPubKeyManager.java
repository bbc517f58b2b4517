/*
 * Pins TLS server connections to a set of RSA public keys. checkServerTrusted accepts a chain only
 * if its auth type is RSA-based, it passes the platform's default trust managers when self-signed
 * certificates are not allowed, and at least one certificate's public key matches a pinned key.
 * The pinned list starts with the built-in Base64 keys and is extended by the constructor.
 * isPinnedCertificate compares keys as hexadecimal strings, so the certificate side and the pinned
 * side go through the same BigInteger conversion. Client certificates are not checked and no
 * issuers are advertised.
 */
package org.cocos2dx.lib;

import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TFGPubKeyManager implements X509TrustManager {

    /**
     * Base64-encoded public keys trusted by every instance; each entry is decoded again on every
     * server check.
     */
    private static String[] defaultTrustedPublicKeys = new String[] {
            "MIIBIDANBgkqhkiG9w0BAQEFAAOCAQ0AMIIBCAKCAQEA3p3X6lcYSaFb69df"+
            "SIbqvt3/5O9nHPRlaLNXcaBed7vtm0npcIA9VhhjCG/a8szQP38CVCJUENiy"+
            "gdTAdT1Lf8d3wz54qxoDtSBrL2orscWIfsS7HrDB2EUnb6o3WPeHJtfYLfap"+
            "F7cfcjZOphc/ZZiS2ypuXaL+iOAL3n/ljRXh68s61eISohMt2I6vXxI9oAgF"+
            "CLZcpWU4BEWZHqNgYHTFQaVyYhtixR9vXxpCvgJRZaiuIxhq/HgDqU1/gMP6"+
            "q1r8oUCkyhkW/rLI715zDe53vZr2eZi8sQdnohUN3aBYxkR7Cj5iKF+6QQdT"+
            "WM8Rfjh0xfj/tWmQj4R06pcbrwIBAw==",

            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAv3FiCPH6WTT3G8kY"+
            "o/eASVjpIoMTpsUgQwE7hPHmhUmfJ+r2hBtOoLTbcJjHMgGxBT4HTu70+k8v"+
            "WTAi56sZVmvigAf88xZ1gDlRe+X5NbZ0TqmNghPktj+pA4P6or6KFWp/3gvD"+
            "thkUBcrqw6gElDtGfDIN8wBmIsiNaW02jBEYt9OyHGC0OPoCjM7T3UYH3go+"+
            "6118yHz7sCtTpJJiaVElBWEaRIGMLKlDliPfrDqBmg4pxRyp6V0etp6eMAo5"+
            "zvGIgPtLXcwy7IViQyU0AlYnAZG0O3AqP26x6JyIAX2f1PnbU21gnb8s51iru"+
            "F9G/M7EGwM8CetJMVxpRrPgRwIDAQAB",

            "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAwYjbCbxsRnx4n5V7"+
            "tTOQ8nJi1sE2ICIkXs7pd/JDCqIGZKTMjjb4OOYj8G5tsTzdcqOFHKHTPbQz"+
            "K9Mvr/7qsEFZZ7bEBn0KnnSF1nlMgDd63zkFUln39BtGQ6TShYXSw3HzdWI0"+
            "uiyKfx6P7u000BHHls1SPboz1t1N3gs7SkufwiYv+rUWHHI1d8o8XebK4SaL"+
            "GjZ2XAHbdBQl/u21oIgP3XjKLR8HlzABLXJ5+kbWEyqouaarg0kd5fLv3eQB"+
            "jhgKj2NTFoViqQ4ZOsy1ZqbCa3QH5Cvhdj60bdj2ROFzYh87xL6gU1YlbFEJ"+
            "96qryr92/W2b853bvz1mvAxWqq+YSJU6S9+nWFDZOHWpW+pDDAL/mevobE1w"+
            "WyllnN2qXcyvATHsDOvSjejqnHvmbvcnZgwaSNduQuM/3iE+e+ENcPtjqqhs"+
            "GlS0XCV6yaLJixamuyx+F14FTVhuEh0B7hIQDcYyfxj//PT6zW6R6DZJvhpI"+
            "aYvClk0aErJpF8EKkNb6eSJIv7p7afhwx/p6N9jYDdJ2T1f/kLfjkdLd78Jg"+
            "t2c63f6qnPDUi39yIs7Gn5e2+K+KoBCo2fsYxra1XFI8ibYZKnMBCg8DsxJg"+
            "8novgdujbv8mMJf1i92JV7atPbOvK8W3dgLwpdYrmoYUKnL24zOMXQlLE9+7"+
            "jHQTUksCAwEAAQ==",

            "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAwYjbCbxsRnx4n5V7"+
            "tTOQ8nJi1sE2ICIkXs7pd/JDCqIGZKTMjjb4OOYj8G5tsTzdcqOFHKHTPbQz"+
            "K9Mvr/7qsEFZZ7bEBn0KnnSF1nlMgDd63zkFUln39BtGQ6TShYXSw3HzdWI0"+
            "uiyKfx6P7u000BHHls1SPboz1t1N3gs7SkufwiYv+rUWHHI1d8o8XebK4SaL"+
            "GjZ2XAHbdBQl/u21oIgP3XjKLR8HlzABLXJ5+kbWEyqouaarg0kd5fLv3eQB"+
            "jhgKj2NTFoViqQ4ZOsy1ZqbCa3QH5Cvhdj60bdj2ROFzYh87xL6gU1YlbFEJ"+
            "96qryr92/W2b853bvz1mvAxWqq+YSJU6S9+nWFDZOHWpW+pDDAL/mevobE1w"+
            "WyllnN2qXcyvATHsDOvSjejqnHvmbvcnZgwaSNduQuM/3iE+e+ENcPtjqqhs"+
            "GlS0XCV6yaLJixamuyx+F14FTVhuEh0B7hIQDcYyfxj//PT6zW6R6DZJvhpI"+
            "aYvClk0aErJpF8EKkNb6eSJIv7p7afhwx/p6N9jYDdJ2T1f/kLfjkdLd78Jg"+
            "t2c63f6qnPDUi39yIs7Gn5e2+K+KoBCo2fsYxra1XFI8ibYZKnMBCg8DsxJg"+
            "8novgdujbv8mMJf1i92JV7atPbOvK8W3dgLwpdYrmoYUKnL24zOMXQlLE9+7"+
            "jHQTUksCAwEAAQ==",

            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtonGrO8JUngHrJJj"+
            "0PREGBiEgFYfka7hh/oyULTTRwbw5gdfcA4Q9x3AzhA2NIVaD5Ksg8asWFI/"+
            "ujjo/OenJOJApgh2wJJuniptTT9uYSAK21ne0n1jsz5G/vohURjXzTCm7Qdu"+
            "O3CHtPn66+6CPAVvkvek3AowHpNz/gfK11+AnSJYUq4G2ouHI2mw5CrY6oPS"+
            "vfNx23BaKA+vWjhwRRI/ME3NO68X5Q/LoKldSKqxYVDLNM08XMML6BDAjJvw"+
            "AwNi/rJsPnIO7hxDKslIDlc5xDEhyBDBLIf+VJVSH1I8MRKbf+fAoKVZ1eKP"+
            "PvDVqOHXcDGpxLPPr21TLwb0pwIDAQAB",

            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnkXs+0XDdJge4H8O"+
            "w/D7d6Jyz4iCygWME+fo/nGZVzXEnRPlQRcZjLtaJNgQN2tgovP6gDnBKZ3+"+
            "5+2EbQ8S9pGr7t8EMerXMCDLduMP1bLDy14OBMoLiARJct/cijgy+2P60cKY"+
            "5UZVqXoGP7UHdx+jywWu3/rY0X9/SUHVDDOuP/CAU9T5kljXMebt9RBq1jr9"+
            "gJlIaH9vLs5BPdN7EamMNpPF26cIwDYYuTWcsAoHQ5LuwELLBl7MmX3nAqmD"+
            "TlLC/lJLEvroxqkvHn51y1gnvpnrURyIIm+gR8p7kheoxxjrNVXO5NAWXjiQ"+
            "gVkiKPuj2sqN5Eq75E02gmedGwIDAQAB",

            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4xajbNCGx5ALBKU5"+
            "yvbQGhVm94PlgzKBycoKx0eARTAJ8bk77qjDDLVDD5U5Rkb6kT62kirMz/Gv"+
            "QheIWGQV7gHoRxcOvy8IuuPervl85vdk6UVcWu3Qr+a88+cHFvZdsZ8UCU4S"+
            "awaqJWwDbEw099fVHqtYQztYCgkQw3rH1LMz1AP8Rf134mGgUqbb3yblbMmW"+
            "Dxs86r17iQgQsnxEwxmkIT6i3DwdkyMxCXYGPXmONGgKL/1uzdYZJjpl2vqg"+
            "nrqLd/pqmlNXgNxeCJphC5I9NTNe6eyqvaEQaIZnYFqTgRF9yGNKx3Yai8sZ"+
            "Hy463x+rbaYJiuWuWTrzEGab5QIDAQAB"
    };

    /**
     * Each instance gets its own list seeded from the defaults, so keys added by one instance's
     * constructor do not reach others.
     */
    private ArrayList<String> trustedPublicKeysBase64 = new ArrayList<String>(Arrays.asList(defaultTrustedPublicKeys));

    /**
     * When true, the platform CA check is skipped and only the validity dates and the pin match
     * decide trust.
     */
    private boolean allowSelfSignedCertificate;

    public TFGPubKeyManager(Collection<String> customTrustedPublicKeysBase64, boolean allowSelfSignedCertificate)
    {
        // Custom keys are appended after the defaults; a null collection makes addAll throw
        // NullPointerException.
        trustedPublicKeysBase64.addAll(customTrustedPublicKeysBase64);
        this.allowSelfSignedCertificate = allowSelfSignedCertificate;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        // A null or empty chain is reported as IllegalArgumentException rather than
        // CertificateException.
        if (chain == null)
        {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (! (chain.length > 0))
        {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        // Only "RSA" or "ECDHE_RSA", in any letter case, get past this check; a null authType or
        // any other name is rejected before the chain is examined.
        if (!(null != authType && authType.equalsIgnoreCase("RSA"))) {
            if (!(null != authType && authType.equalsIgnoreCase("ECDHE_RSA"))) {
                throw new CertificateException("checkServerTrusted: AuthType is not RSA");
            }
        }

        if(!allowSelfSignedCertificate)
        {
            try {
                TrustManagerFactory tmf = TrustManagerFactory
                        .getInstance("X509");

                // A null KeyStore initialises the factory with the platform's default trusted CAs.
                tmf.init((KeyStore) null);

                // Iterate over the returned trustmanagers
                for (TrustManager trustManager : tmf.getTrustManagers()) {
                    X509TrustManager tm = (X509TrustManager) trustManager;
                    tm.checkServerTrusted(chain, authType);
                }
            } catch (Exception e) {
                throw new CertificateException(e);
            }
        }

        boolean trusted = false;
        // The loop runs over the whole chain without stopping at a match, so checkValidity throws
        // for any certificate outside its dates even when another certificate is pinned.
        for (X509Certificate certificate : chain)
        {
            certificate.checkValidity();
            // The cast requires each certificate in the chain to carry an RSA key.
            RSAPublicKey pubKey = (RSAPublicKey) certificate.getPublicKey();
            // Turns the encoded key bytes into a non-negative hex string with leading zero digits
            // dropped, e.g. bytes 0x05 0xA0 become "5a0"; pinned keys go through the same
            // conversion, so the forms still match.
            String encodedKey = new BigInteger(1 /* positive */, pubKey.getEncoded()).toString(16);

            // One match anywhere in the chain, leaf or CA, is enough to trust it.
            trusted |= isPinnedCertificate(encodedKey);
        }

        if (!trusted) {
            throw new CertificateException("checkServerTrusted: Server public key not trusted");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        // Returns an empty array, advertising no acceptable issuers.
        return new X509Certificate[0];
    }

    /**
     * Decodes the pinned keys in list order and returns true on the first whose hex form equals
     * pubKey ignoring case, or false when none match.
     */
    private boolean isPinnedCertificate(String pubKey)
    {
        byte[] byteTrusted;
        String hexTrusted;

        for(String trustedPubKey : trustedPublicKeysBase64){
            byteTrusted = Base64.decode(trustedPubKey, Base64.DEFAULT);
            hexTrusted = new BigInteger(1 /* positive */, byteTrusted).toString(16);

            if(pubKey.equalsIgnoreCase(hexTrusted))
                return true;
        }

        return false;
    }
}
