/*
 * Routes an activity result to a g_2 callback keyed by request code, checking the instance map a
 * first and then the static map c shared across instances. Returns the callback's boolean, or
 * false when neither map holds the code.
 */
package com.facebook.internal;

import android.content.Intent;

import java.util.HashMap;

import locks.MutexHolder;

public final class h_2 {
    public static final HashMap c = new HashMap();
    public static final MutexHolder b = new MutexHolder(0);
    public final HashMap a = new HashMap();

    public final boolean a(int requestCode, int resultCode, Intent data) {
        g_2 activityCallback2;
        g_2 activityCallback1 = (g_2) this.a.get(Integer.valueOf(requestCode));
        if (activityCallback1 != null) {
            return activityCallback1.a(data, resultCode);
        }
        // Only the static map is read under lock b; for a code present in both maps, the instance
        // entry answers and c is never consulted.
        synchronized (b) {
            activityCallback2 = (g_2) c.get(Integer.valueOf(requestCode));
        }
        if (activityCallback2 != null) {
            return activityCallback2.a(data, resultCode);
        }
        return false;
    }
}
