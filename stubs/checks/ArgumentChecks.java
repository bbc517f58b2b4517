/* Stand-in for a renamed Google Play services precondition helper (checks.ArgumentChecks; not the real SDK). */
package checks;

public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    public static String checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
