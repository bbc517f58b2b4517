/*
 * Static lookup sized to the length of EnumValues.values(10), mapping indexes 1, 8 and 9 to 1, 2
 * and 3; every other index maps to 0.
 */
package app.metrics;

import enums.EnumValues;

public abstract class ModeTable {
    public static final int[] MAPPING;

    static {
        MAPPING = new int[EnumValues.values(10).length];
        try {
            MAPPING[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            MAPPING[8] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            MAPPING[9] = 3;
        } catch (NoSuchFieldError e3) {
        }
    }
}
