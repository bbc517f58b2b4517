/* Stand-in for Compose UI's R8-renamed Alignment constants (l0.a_2; not the real library). */
package l0;

public final class a_2 {
    private a_2() {}

    /** Top end. */
    public static final d_2 c = new d_2(1f, -1f);
}
