/*
 * Holds three HashMaps by reference, so later changes to the caller's maps show through; the
 * static e holds an instance and d is a SyncLock.
 */
package com.facebook.internal;

import java.util.HashMap;

import sync.SyncLock;

public final class p_2 {
    public final HashMap b;
    public final HashMap a;
    public final HashMap c;

    public static p_2 e;
    public static final SyncLock d = new SyncLock();

    // The three string arguments are accepted but not stored
    public p_2(HashMap configsByName, HashMap configsById, HashMap fallbacks, String firstText, String secondText, String thirdText) {
        this.a = configsByName;
        this.b = configsById;
        this.c = fallbacks;
    }
}
