/*
 * Builds a table at class load, sized to EnumValuesHolder.values(3), that maps index 1 to 1, index
 * 0 to 2 and index 2 to 3; any further indices stay 0.
 */
package com.facebook.internal;

import enums.EnumValuesHolder;

public abstract class o_2 {
    public static final int[] a;

    static {
        int[] iArr = new int[EnumValuesHolder.values(3).length];
        try {
            iArr[1] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[0] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[2] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        a = iArr;
    }
}
