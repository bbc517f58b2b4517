/* Stand-in for an R8-renamed internal of Google Play services measurement (N7.t_2, a measurement flag with its default; not the real SDK). */
package N7;

public class t_2 {
    /** Largest upload batch in bytes. */
    public static final t_2 j = new t_2(65536);
    /** Events per batch. */
    public static final t_2 k = new t_2(1000);

    private final Object defaultValue;

    private t_2(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Object a(Object unused) {
        return defaultValue;
    }
}
