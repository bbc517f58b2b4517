/* Stand-in for Coil's R8-renamed dimension helpers (c4.f; not the real library): e is a dimension in pixels for a scale. */
package c4;

public final class f {
    private f() {}

    public static int e(int dimension, int scale) {
        return dimension;
    }
}
