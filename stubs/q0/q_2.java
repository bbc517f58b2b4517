/* Stand-in for Compose UI's R8-renamed Color constants (q0.q_2; not the real library): i is Color.Unspecified. */
package q0;

public final class q_2 {
    private q_2() {}

    public static final long i = 16L;
}
