/* Stand-in for Compose UI's R8-renamed color functions (q0.z; not the real library): s is toArgb for sRGB colors. */
package q0;

public final class z {
    private z() {}

    public static int s(long color) {
        return (int) (color >>> 32);
    }
}
