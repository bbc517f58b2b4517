// Stand-in for Play Billing's obfuscated internal helper K0 (not the real SDK): the hash and
// text-building steps of generated data classes.
package com.google.android.gms.internal.play_billing;

public final class K0_2 {
    private K0_2() {}

    /** Adds the hash of [v] to [acc] and multiplies by [m]. */
    public static int c(int v, int acc, int m) {
        return (acc + Integer.hashCode(v)) * m;
    }

    /** Appends [v] and [s] to [sb] and returns the text. */
    public static String l(int v, String s, StringBuilder sb) {
        return sb.append(v).append(s).toString();
    }

    /** Appends [a], [b] and [c] to [sb] and returns the text. */
    public static String m(StringBuilder sb, String a, String b, String c) {
        return sb.append(a).append(b).append(c).toString();
    }
}
