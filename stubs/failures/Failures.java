/* Stand-in for a renamed Google Play services base class (failures.Failures; not the real SDK). */
package failures;

public final class Failures {
    private Failures() {
    }

    /** The error for an API that cannot build a client from [options]. */
    public static RuntimeException errorFor(Object options) {
        return new UnsupportedOperationException("No client for options " + options);
    }
}
