/* Stand-in for R8's int-enum tables (enum constants as 1..n) (not the real library). */
package enums;

public final class EnumValues {
    private EnumValues() {
    }

    /** The n constants of an int-ified enum: 1..n in ordinal order. */
    public static int[] values(int n) {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int ordinalOf(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }
}
