/* Stand-in for a renamed precondition helper (checks.Checks, Media3/Play services Assertions; not the real library). */
package checks;

public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
