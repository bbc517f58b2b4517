/* Stand-in for Play Core's Play Store signature check (renamed in the tree as
   service.SignatureVerifier; not the real library): trusted when a signing certificate's SHA-256
   digest (lower-case hex) is in the pinned set. The stand-in pins none of its own. */
package service;

import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import logging.PlayLogger;

public final class SignatureVerifier {
    public static final PlayLogger logger = new PlayLogger("SignatureVerifier");
    public static final Set<String> trustedDigests = new HashSet<>();

    private SignatureVerifier() {
    }

    public static boolean isTrusted(Signature[] signatures) {
        if (signatures == null) return false;
        for (Signature signature : signatures) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) hex.append(String.format("%02x", b));
                if (trustedDigests.contains(hex.toString())) return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
