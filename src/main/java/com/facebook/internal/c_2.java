/*
 * Holds string, long and flag fields plus a volatile static instance f; a() exposes field a only
 * when two outside conditions allow it.
 */
package com.facebook.internal;

public final class c_2 {
    public String a;
    public long b;
    public String c;
    public String d;
    public boolean e = false;

    public static volatile c_2 f;

    /**
     * Both checks must pass; F_2.b() is only evaluated when s_2.q.get() is true, and otherwise
     * null is returned.
     */
    public final String a() {
        if (com.facebook.s_2.q.get() && com.facebook.F_2.b()) {
            return this.a;
        }
        return null;
    }
}
