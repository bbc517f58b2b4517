/* Stand-in for Compose UI's R8-renamed TextUnit functions (X0.j_2; not the real library): b the unit type bits, c the value. */
package X0;

public final class j_2 {
    private j_2() {}

    public static long b(long textUnit) {
        return textUnit & 0xFF00000000L;
    }

    public static float c(long textUnit) {
        return Float.intBitsToFloat((int) (textUnit & 0xFFFFFFFFL));
    }
}
