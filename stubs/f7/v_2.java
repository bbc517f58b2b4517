/* Stand-in for an R8-renamed internal of Google Play services measurement (f7.v_2, preconditions; not the real SDK). */
package f7;

public final class v_2 {
    private v_2() {
    }

    public static String e(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    public static void a(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
