/*
 * Builds a lookup table at class load, sized to EnumValuesHolder.values(2), in which index 1 maps
 * to 1 and every other index stays 0.
 */
package com.facebook.internal;

import enums.EnumValuesHolder;

public abstract class V_2 {
    public static final int[] a;

    static {
        int[] iArr = new int[EnumValuesHolder.values(2).length];
        try {
            iArr[1] = 1;
        } catch (NoSuchFieldError unused) {
        }
        a = iArr;
    }
}
