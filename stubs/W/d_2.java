/* Stand-in for Compose Material's R8-renamed Colors (W.d_2; not the real library): b() is the primary color. */
package W;

public class d_2 {
    private final long primary;

    public d_2(long primary) {
        this.primary = primary;
    }

    public long b() {
        return primary;
    }
}
