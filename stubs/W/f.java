/* Stand-in for Compose Material's R8-renamed LocalColors (W.f; not the real library): the current colors (Material's default primary, 0xFF6200EE). */
package W;

public class f {
    public static final f a = new f(new d_2(0xFF6200EEL << 32));

    private final Object current;

    public f(Object current) {
        this.current = current;
    }

    public Object getCurrent() {
        return current;
    }
}
