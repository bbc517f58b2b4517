package app.metrics;

import enums.EnumValues;

public abstract class EnumOrdinals {

    public static final int[] switchMap;

    static {
        // Table sized to EnumValues.values(3). Only entries 1 and 2 are set, and all others stay
        // 0.
        int[] values = new int[EnumValues.values(3).length];
        switchMap = values;
        try {
            values[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[2] = 2;
        } catch (NoSuchFieldError e) {
        }
    }

}
