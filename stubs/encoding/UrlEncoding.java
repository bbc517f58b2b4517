// Stand-in for Ktor's URL-encoding tables and percentEncode (io.ktor.http codecs, private in the
// real library), under the name the inlined copy uses (not the real library).
package encoding;

import java.util.HashSet;
import java.util.Set;

public final class UrlEncoding {
    /** Letters and digits (Ktor's URL_ALPHABET). */
    public static final Set<Byte> unreservedBytes = new HashSet<>();
    /** The OAuth symbols '-', '.', '_', '~' that parameters keep as they are. */
    public static final Set<Byte> extraAllowedBytes = new HashSet<>();

    static {
        for (char c = 'a'; c <= 'z'; c++) {
            unreservedBytes.add((byte) c);
        }
        for (char c = 'A'; c <= 'Z'; c++) {
            unreservedBytes.add((byte) c);
        }
        for (char c = '0'; c <= '9'; c++) {
            unreservedBytes.add((byte) c);
        }
        for (char c : new char[] {'-', '.', '_', '~'}) {
            extraAllowedBytes.add((byte) c);
        }
    }

    private UrlEncoding() {
    }

    public static String percentEncode(byte b) {
        return String.format("%%%02X", b & 0xFF);
    }
}
