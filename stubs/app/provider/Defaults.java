/* Stand-in for an R8-renamed library internal (app.provider.Defaults, a shared default-value marker; not the real library). */
package app.provider;

public final class Defaults {
    /** The marker object handed out as the default. */
    public static final Object value = new Object();

    private Defaults() {
    }
}
