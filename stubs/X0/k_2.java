/* Stand-in for Compose UI's R8-renamed TextUnitType (X0.k_2; not the real library): a compares two unit types. */
package X0;

public final class k_2 {
    private k_2() {}

    public static boolean a(long type, long other) {
        return type == other;
    }
}
